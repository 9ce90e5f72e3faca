package com.tormelin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BeanUtils {
    /**
     * Copies public fields, inherited ones included, from t to t2 by t's runtime class. A field
     * that fails is printed and skipped.
     */
    public static <T> void copyFields(T t, T t2) {
        Class<?> cls = t.getClass();
        for (Field field : cls.getFields()) {
            try {
                field.set(t2, field.get(t));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * A null list gives null. Each element gets a fresh instance from cls's no-arg constructor.
     */
    public static <T> List<T> copyList(List<?> list, Class<T> cls) {
        T t;
        if (list == null) {
            return null;
        }
        ArrayList<T> arrayList = new ArrayList<>(list.size());
        for (Object obj : list) {
            try {
                t = cls.newInstance();
            } catch (Throwable th) {
                throw new RuntimeException(th.getMessage(), th);
            }
            copyFields(obj, t);
            arrayList.add(t);
        }
        return arrayList;
    }
}
