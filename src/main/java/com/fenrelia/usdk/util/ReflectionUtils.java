package com.fenrelia.usdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {


    /**
     * 循环向上转型, 获取对象的 DeclaredMethod
     * @param object 子类对象
     * @param methodName 父类中的方法名
     * @param parameterTypes 父类中的方法参数类型
     * @return 父类中的方法对象
     */
    public static Method getDeclaredMethod(Object object, String methodName, Class<?> ... parameterTypes) {
        // Walks from the runtime class up to, but not including, Object, so methods declared only
        // on Object are never found.
        for(Class<?> clazz = object.getClass() ; clazz != Object.class ; clazz = clazz.getSuperclass()) {
            try {
                // getDeclaredMethod sees private members but not inherited ones, which is why the
                // loop climbs the hierarchy itself.
                return clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception e) {
                // 当前类中没有时继续查找父类
            }
        }
        // Returns null when no class in the chain declares a match; callers must check for it.
        return null;
    }

    /**
     * 直接调用对象方法, 而忽略修饰符(private, protected, default)
     * @param object : 子类对象
     * @param methodName : 父类中的方法名
     * @param parameterTypes : 父类中的方法参数类型
     * @param parameters : 父类中的方法参数
     * @return 父类中方法的执行结果
     */
    public static Object invokeMethod(Object object, String methodName, Class<?>[] parameterTypes,
                                      Object ... parameters) {
        Method method = getDeclaredMethod(object, methodName, parameterTypes);

        // A missing method gives null, the same result as a method that returns null or void.
        if (method==null){
            return null;
        }
        //强制设置Accessible为true
        method.setAccessible(true);
        Object result = null;
        try {
            // Failures are only printed, so an exception thrown inside the target method also ends
            // as a null result.
            result = method.invoke(object,parameters);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 循环向上转型, 获取对象的 DeclaredField
     * @param object : 子类对象
     * @param fieldName : 父类中的属性名
     * @return 父类中的属性对象
     */
    public static Field getDeclaredField(Object object, String fieldName){
        Class<?> clazz = object.getClass() ;
        // Same upward walk as getDeclaredMethod; Object's own fields are never searched.
        for(; clazz != Object.class ; clazz = clazz.getSuperclass()) {
            try {
                return clazz.getDeclaredField(fieldName) ;
            } catch (Exception e) {
                // 当前类中没有时继续查找父类
            }
        }
        return null;
    }

    /**
     * 直接设置对象属性值, 忽略 private/protected 修饰符, 也不经过 setter

     * @param object : 子类对象
     * @param fieldName : 父类中的属性名
     * @param value : 将要设置的值
     */
    public static void setFieldValue(Object object, String fieldName, Object value){
        // getDeclaredField returns null for an unknown name, and the next line then throws
        // NullPointerException.
        Field field = getDeclaredField(object, fieldName);
        //打开私有访问
        field.setAccessible(true);
        try {
            field.set(object, value);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 直接读取对象的属性值, 忽略 private/protected 修饰符, 也不经过 getter
     * @param object : 子类对象
     * @param fieldName : 父类中的属性名
     * @return : 父类中的属性值
     */
    public static Object getFieldValue(Object object, String fieldName){
        // As in setFieldValue, an unknown name throws NullPointerException instead of returning
        // null.
        Field field = getDeclaredField(object, fieldName);
        //打开私有访问
        field.setAccessible(true);
        //获取属性
        try {
            return field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
