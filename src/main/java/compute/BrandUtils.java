/*
 * Identifies Huawei-family devices: isEmui reports whether the EMUI version system property is
 * set, read through reflection, and isHonor matches the Build brand or manufacturer against an
 * "honor" prefix. Both methods are static and hold no state, and the class is abstract, so it is
 * used without instances.
 */
package compute;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 提供常见品牌识别的工具类。
 * 该类无法被实例化。
 */
public abstract class BrandUtils {

    public static final int NONE = 0;

    static {
        new AtomicBoolean(false);
    }

    /**
     * 判断设备是否运行华为 EMUI 系统。
     *
     * @return 如果系统属性 ro.build.version.emui 非空，返回 {@code true}；否则返回 {@code false}。
     */
    public static boolean isEmui() {
        try {
            final Class<?> systemPropertiesClz = Class.forName("android.os.SystemProperties");
            final Method getMethod = systemPropertiesClz.getDeclaredMethod("get", String.class);
            // The static get method is called reflectively, so the receiver argument is ignored;
            // any lookup or invocation failure lands in the catch and the method returns false.
            String emuiMark = (String) getMethod.invoke(systemPropertiesClz, "ro.build.version.emui");
            if(!TextUtils.isEmpty(emuiMark)){
                return true ;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }




    public static boolean isHonor(){

        String brand = Build.BRAND;
        //荣耀
        if (!TextUtils.isEmpty(brand) && brand.toLowerCase().startsWith("honor")) {

            return true;
        }

        //荣耀兼容
        String manufacturer = Build.MANUFACTURER;
        if ((!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().startsWith("honor"))
                || "HONOR".equalsIgnoreCase(manufacturer)) {

            return true;
        }


        return false ;
    }




}
