package com.gd.freetrial.utils.annotate;

import android.app.Activity;

import com.gd.freetrial.utils.common.IHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 注解注入：先按 @ContentView 调 setContentView，再按 @ViewInject 给字段 findViewById。
 * Both methods are found by the names in IHandler and called by reflection. Only the fields the
 * activity's own class declares are filled, static ones as well.
 */
public class ViewInjectUtils {

    public static void inject(Activity activity) {
        injectContentView(activity);
        injectViews(activity);
    }

    private static void injectContentView(Activity activity) {
        Class<? extends Activity> clazz = activity.getClass();
        ContentView contentView = clazz.getAnnotation(ContentView.class);
        if (contentView != null) {
            try {
                Method method = clazz.getMethod(IHandler.METHOD_SET_CONTENTVIEW, int.class);
                method.invoke(activity, contentView.value());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void injectViews(Activity activity) {
        Class<? extends Activity> clazz = activity.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject != null) {
                try {
                    Method method = clazz.getMethod(IHandler.METHOD_FIND_VIEW_BY_ID, int.class);
                    Object view = method.invoke(activity, viewInject.value());
                    field.setAccessible(true);
                    field.set(activity, view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
