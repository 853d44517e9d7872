#!/usr/bin/env python3
"""Build step: copies src/main/res to target/res, pins every resource that res defines under a name
that the committed R classes declare to that R's id (values/public.xml, ids declared in values too),
then runs Debian's aapt, which writes the R classes and the resource apk that Robolectric loads.

Usage: pin_ids.py <project dir> <build dir> <framework-res.apk>
"""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

COMMITTED_R = ['src/main/java/cn/welravia/wifi/R.java',
               'src/main/java/cn/welravia/external/photo/activity/R.java']
FILE_TYPES = {'drawable', 'layout', 'anim', 'xml', 'color', 'raw', 'menu', 'animator', 'interpolator', 'mipmap'}
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'array': 'array',
              'string-array': 'array', 'integer-array': 'array', 'attr': 'attr', 'bool': 'bool',
              'integer': 'integer', 'plurals': 'plurals', 'drawable': 'drawable'}


def committed_ids(project):
    pins = {}
    for path in COMMITTED_R:
        src = open(os.path.join(project, path), encoding='utf-8').read()
        for m in re.finditer(r'static final class (\w+) \{(.*?)\n\s*\}', src, re.S):
            for name, value in re.findall(r'int (\w+) ?= ?(0x[0-9a-fA-F]+|\d+);', m.group(2)):
                value = int(value, 0)
                key = (m.group(1), name)
                if key in pins and pins[key] != value:
                    sys.exit('pin_ids: %s/%s differs between the committed R classes' % key)
                pins[key] = value
    return pins


def defined(res):
    found = {}  # (type, R name) -> name as written in res
    layout_ids = set()
    enum_ids = set()  # attr enum values: aapt makes them ids itself
    for folder in sorted(os.listdir(res)):
        base = folder.split('-')[0]
        for f in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, f)
            if base in FILE_TYPES:
                name = f.split('.')[0]
                found[(base, name)] = name
            if not f.endswith('.xml'):
                continue
            text = open(path, encoding='utf-8').read()
            layout_ids.update(re.findall(r'"@\+id/(\w+)"', text))
            if base == 'values':
                for el in ET.parse(path).getroot().iter():
                    name = el.get('name')
                    if not name or name.startswith('android:'):
                        continue
                    kind = el.get('type') if el.tag == 'item' else VALUE_TAGS.get(el.tag)
                    if kind:
                        found[(kind, name.replace('.', '_'))] = name
                    elif el.tag == 'enum':
                        enum_ids.add(name)
    for name in layout_ids:
        found[('id', name)] = name
    return found, enum_ids


def main(project, build, framework):
    src, res = os.path.join(project, 'src/main/res'), os.path.join(build, 'res')
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(src, res)
    pins = committed_ids(project)
    names, enum_ids = defined(res)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    names.update({('id', n): n for n in enum_ids})
    for (kind, rname), name in sorted(names.items()):
        if (kind, rname) in pins:
            if kind == 'id' and name not in enum_ids:
                lines.append('    <item type="id" name="%s"/>' % name)
            lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, pins[(kind, rname)]))
    lines.append('</resources>')
    os.makedirs(os.path.join(res, 'values'), exist_ok=True)
    with open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
        out.write('\n'.join(lines) + '\n')
    gen = os.path.join(build, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    assets = os.path.join(project, 'src/main/assets')
    cmd = ['aapt', 'package', '-f', '-m', '-J', gen, '-M', os.path.join(project, 'src/main/AndroidManifest.xml'),
           '-S', res, '-I', framework, '--auto-add-overlay',
           '--extra-packages', 'cn.welravia.external.news:cn.welravia.road.notice',
           '-F', os.path.join(build, 'resources.ap_')]
    if os.path.isdir(assets):
        cmd[cmd.index('-I'):cmd.index('-I')] = ['-A', assets]
    subprocess.run(cmd, check=True)


if __name__ == '__main__':
    main(*sys.argv[1:4])
