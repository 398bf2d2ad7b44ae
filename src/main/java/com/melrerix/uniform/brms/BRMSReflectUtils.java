/*
 * Reflection helpers that call a static method or read a field, given the class and member by
 * name.
 */
package com.melrerix.uniform.brms;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class BRMSReflectUtils {

    public static Object getMethod(String className, String methodName, Class[] methodClazzArray, Object[] params)
            throws SecurityException, IllegalArgumentException, NoSuchMethodException, InvocationTargetException, ClassNotFoundException, IllegalAccessException {
        Class clazz = Class.forName(className);

        // getMethod finds public methods only, inherited ones included. Invoking with a null
        // receiver works for static methods; an instance method throws NullPointerException.
        Method method = clazz.getMethod(methodName, methodClazzArray);
        return method.invoke(null, params);
    }

    public static Object getObject(String className, Object object, String objectName)
            throws SecurityException, ClassNotFoundException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Class c = Class.forName(className);
        // Finds only fields declared in this class itself, not inherited ones. Passing null as
        // object reads a static field.
        Field obj = c.getDeclaredField(objectName); // 获取字段，读取获取声明字段
        obj.setAccessible(true); // 禁止Java的权限控制检查
        return obj.get(object);
    }

}
