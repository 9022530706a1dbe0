/*
 * Builds a reflective adapter for class types from their fields. The public a method returns null
 * for types not assignable to Object. Otherwise it gets a constructor from constructorConstructor
 * and wraps it, together with a name-to-entry map, in an s. The map comes from walking the class
 * and each superclass up to Object. Each field that is not excluded in both directions gets one r
 * entry for every name it answers to. Any name that appears twice during the walk makes the build
 * throw.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.am;
import com.google.gson.jpush.j;
import com.google.gson.jpush.k;
import com.google.gson.jpush.annotations.c;
import com.google.gson.jpush.internal.ae;
import com.google.gson.jpush.internal.af;
import com.google.gson.jpush.internal.b;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements am {
  private static final String z;
  final com.google.gson.jpush.internal.f constructorConstructor;
  private final j fieldNamingPolicy;
  private final com.google.gson.jpush.internal.s excluder;

  static {
    char[] chars = ""
        .toCharArray();
    int length = chars.length;
    int index = 0;
    if (length <= 1 || length > index) {
      do {
        int position = index;
        char[] buffer = chars;
        while (true) {
          char ch = buffer[index];
          int key;
          switch (position % 5) {
            case 0:
              key = 56;
              break;
            case 1:
              key = 125;
              break;
            case 2:
              key = 111;
              break;
            case 3:
              key = 51;
              break;
            default:
              key = 25;
              break;
          }
          buffer[index] = (char) (key ^ ch);
          index = position + 1;
          if (length != 0) {
            break;
          }
          buffer = chars;
          position = index;
          index = length;
        }
      } while (length > index);
    }
    z = new String(chars).intern();
  }

  public q(com.google.gson.jpush.internal.f constructorConstructor,
      j fieldNamingPolicy, com.google.gson.jpush.internal.s excluder) {
    this.constructorConstructor = constructorConstructor;
    this.fieldNamingPolicy = fieldNamingPolicy;
    this.excluder = excluder;
  }

  // Uses the adapter named by the field's annotation if there is one, else the adapter from the context.
  static al getFieldAdapter(q factory, k context, Field field,
      com.google.gson.jpush.a.a fieldType) {
    com.google.gson.jpush.annotations.b annotation =
        field.getAnnotation(com.google.gson.jpush.annotations.b.class);
    al adapter;
    if (annotation != null) {
      adapter = g.a(factory.constructorConstructor, context, fieldType, annotation);
      // A null result falls through to context.a instead of being returned.
      if (adapter != null) {
        return adapter;
      }
    }
    adapter = context.a(fieldType);
    return adapter;
  }

  private List<String> a(Field f) {
    j policy = fieldNamingPolicy;
    c annotation = f.getAnnotation(c.class);

    LinkedList<String> linkedList = new LinkedList<String>();
    // Without the annotation, the list holds exactly one name from the naming policy. With it, a()
    // comes first, followed by every b() value in order. The first position matters because the
    // caller lets only index 0 serialize.
    if (annotation == null) {
      String name = policy.a(f);
      linkedList.add(name);
    } else {
      String serializedName = annotation.a();
      linkedList.add(serializedName);

      for (String alternate : annotation.b()) {
          linkedList.add(alternate);
      }
    }

    return linkedList;
  }

  private Map<String, t> a(
      k context, com.google.gson.jpush.a.a<?> type,
      Class<?> raw) {
    Map<String, t> result = new LinkedHashMap<String, t>();
    if (raw.isInterface()) {
      return result;
    }

    Type declaredType = type.b();
    // Subclass fields are read before superclass fields, so on a clash the entry already in the
    // map is the subclass one.
    while (raw != Object.class) {
      Field[] fields = raw.getDeclaredFields();
      for (Field field : fields) {
        boolean serialize = a(field, true);
        boolean deserialize = a(field, false);
        // A field excluded in only one direction still gets entries, with that direction's flag
        // set to false.
        if (!serialize && !deserialize) {
          continue;
        }
        field.setAccessible(true);
        Type fieldType = b.a(type.b(), raw, field.getGenericType());

        List<String> fieldNames = a(field);
        t previous = null;
        for (int i = 0, size = fieldNames.size(); i < size; ++i) {
          String name = fieldNames.get(i);
          // For names [x, y], x keeps the computed serialize flag and y gets false. Both keep the
          // computed deserialize flag.
          if (i != 0) serialize = false;

          com.google.gson.jpush.a.a<?> fieldTypeToken =
              com.google.gson.jpush.a.a.a(fieldType);
          final boolean isPrimitive = af.a(fieldTypeToken.a());
          t existed =
              result.put(name, new r(this,name,serialize,deserialize,context,field,fieldTypeToken,isPrimitive));
          // Remembers the first entry this field replaced; all of its names are put before the
          // check below throws.
          if (previous == null) previous = existed;
        }

        if (previous != null) {
          throw new IllegalArgumentException(declaredType
              + z + previous.g);
        }
      }
      // Moves up one level by rebuilding type from raw's generic superclass and then taking raw
      // from the new type.
      type = com.google.gson.jpush.a.a.a(b.a(type.b(), raw,
          raw.getGenericSuperclass()));
      raw = type.a();
    }
    return result;
  }

  private boolean a(Field f, boolean serialize) {
    // True only when the excluder rejects neither the field's type nor the field itself for this
    // direction.
    return !excluder.a(f.getType(), serialize) && !excluder.a(f, serialize);
  }

  @Override
  public final <T> al<T> a(final k context, final com.google.gson.jpush.a.a<T> type) {
      final Class<? super T> raw = type.a();

    if (!Object.class.isAssignableFrom(raw)) {
      return null; // it's a primitive!
    }

    final ae constructor = constructorConstructor.a(type);
    return new s<T>(constructor, a(context, type, raw), (byte) 0);
  }
}
