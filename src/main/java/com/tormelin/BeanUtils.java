package com.tormelin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BeanUtils {
    /**
     * Copies public fields, inherited ones included, from source to target's field of the same name. A field
     * that fails, or that target's class lacks, is printed and skipped.
     */
    public static <T> void copyFields(T source, T target) {
        Class<?> cls = source.getClass();
        for (Field field : cls.getFields()) {
            try {
                target.getClass().getField(field.getName()).set(target, field.get(source));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * A null list gives null. Each element gets a fresh instance from cls's no-arg constructor.
     */
    public static <T> List<T> copyList(List<?> list, Class<T> cls) {
        T copy;
        if (list == null) {
            return null;
        }
        ArrayList<T> copies = new ArrayList<>(list.size());
        for (Object item : list) {
            try {
                copy = cls.newInstance();
            } catch (Throwable th) {
                throw new RuntimeException(th.getMessage(), th);
            }
            copyFields(item, copy);
            copies.add(copy);
        }
        return copies;
    }
}
