package cn.welravia.wisdom.city.personcenter;

/**
 * 新版个人中心（省份编码3500时打开），与个人中心相同
 */
public class PersonCenterActivityNew extends PersonCenterActivity {
}
