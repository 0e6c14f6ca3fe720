// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): reads a stored map into
// an object of the app's class, as getValue(Class) does: the class's no-argument constructor, then
// each stored child into the setter or field of its name (maps of such objects too).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

final class BeanMapper {

    private BeanMapper() {
    }

    static Object toBean(Object value, Type type) {
        if (value == null) return null;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            if (Map.class.isAssignableFrom((Class<?>) parameterized.getRawType()) && value instanceof Map) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    map.put((String) entry.getKey(), toBean(entry.getValue(), parameterized.getActualTypeArguments()[1]));
                }
                return map;
            }
            return value;
        }
        Class<?> target = (Class<?>) type;
        if (value instanceof Number) {
            Number number = (Number) value;
            // Narrowing truncates silently here; the library's mapper rejects a long outside int
            // range with DatabaseException.
            if (target == int.class || target == Integer.class) return number.intValue();
            if (target == long.class || target == Long.class) return number.longValue();
            if (target == double.class || target == Double.class) return number.doubleValue();
            if (target == float.class || target == Float.class) return number.floatValue();
            return value;
        }
        if (!(value instanceof Map) || target == Object.class || Map.class.isAssignableFrom(target)) return value;
        try {
            Constructor<?> constructor = target.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                set(bean, (String) entry.getKey(), entry.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            // The library throws DatabaseException here rather than IllegalArgumentException.
            throw new IllegalArgumentException("Class " + target.getName() + " can't be read from the database", e);
        }
    }

    private static void set(Object bean, String name, Object value) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                method.invoke(bean, toBean(value, method.getGenericParameterTypes()[0]));
                return;
            }
        }
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // Private fields are filled too here, while the library's mapper sets only public
                // fields and setters.
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(bean, toBean(value, field.getGenericType()));
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
    }
}
