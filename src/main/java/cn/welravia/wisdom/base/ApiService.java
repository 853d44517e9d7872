package cn.welravia.wisdom.base;

/**
 * 模块接口服务标识
 */
public interface ApiService {
}
