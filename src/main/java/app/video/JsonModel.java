/*
 * Stores model objects by reflection: getRef turns a subclass's fields into a string, and setRef
 * reads such a string back into the same fields. The format is a JSON array of single-key objects,
 * one per field. Nested RefHolder values are written as their own getRef string. Field lookup
 * walks from the runtime class up to, but not including, JsonModel, and findField uses the same
 * limit. Empty nested model fields are created with their no-argument constructors before their
 * strings are applied.
 */
package app.video;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonModel extends BaseJsonParser implements RefHolder {

    @Override
    public void setRef(String ref) {
        populateFields(ref);
    }

    /**
     * getRef and setRef form a round trip through toJsonString and populateFields.
     */
    @Override
    public String getRef() {
        return toJsonString(this);
    }

    private void populateFields(String json) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Input that is not a JSON array leaves every field unchanged.
        if (jsonArray == null) {
            return;
        }

        // First pass: maps each field name to its Field, for supported simple types and for nested
        // model fields that are or can be made RefHolder instances. All other fields are ignored,
        // even when the JSON has a key for them.
        List<Field> allFields = getAllFields(this.getClass());
        Map<String, Field> fieldMap = new HashMap<>();
        for (Field field : allFields) {
            String fieldType = field.getType().getName();
            String fieldName = field.getName();
            if (HM_TYPE.contains(fieldType)) {
                fieldMap.put(field.getName(), field);
                continue;
            }

            if (isModelType(field)) {
                Object refHolder = getFieldValue(field.getName(), this);
                // A null nested field gets a fresh instance of its declared type, so the second
                // pass has an object to hand the nested string to. If construction fails, the
                // field is skipped.
                if (refHolder == null) {
                    try {
                        refHolder = Class.forName(fieldType).newInstance();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }
                // Only RefHolder instances get a map entry, and the instance is written back into
                // the field even when it was already set.
                if (!(refHolder instanceof RefHolder)) {
                    continue;
                }

                fieldMap.put(fieldName, field);
                field.setAccessible(true);
                try {
                    field.set(this, refHolder);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        // Second pass: keys are matched by name across every object, so a later entry with the
        // same key overwrites an earlier one.
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                Field field = fieldMap.get(next);
                if (field == null) {
                    continue;
                }
                field.setAccessible(true);
                String fieldType = field.getType().getName();
                // Numbers go through optString and then a parse, so both 12 and "12" set an int
                // field to 12. A value such as "abc" throws NumberFormatException, which leaves
                // the field unchanged.
                switch (fieldType) {
                    case "int":
                    case "java.lang.Integer":
                        try {
                            field.set(this, Integer.parseInt(jsonObject.optString(next)));
                        } catch (IllegalAccessException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "long":
                    case "java.lang.Long":
                        try {
                            field.set(this, Long.parseLong(jsonObject.optString(next)));
                        } catch (IllegalAccessException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "double":
                    case "java.lang.Double":
                        try {
                            field.set(this, Double.parseDouble(jsonObject.optString(next)));
                        } catch (IllegalAccessException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "java.lang.String":
                        try {
                            field.set(this, jsonObject.optString(next));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Boolean.parseBoolean is true only for "true" in any letter case; any other
                    // text sets false.
                    case "boolean":
                    case "java.lang.Boolean":
                        try {
                            field.set(this, Boolean.parseBoolean(jsonObject.optString(next)));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        break;
                    // A nested model receives the value as a string and fills itself recursively
                    // from the same format.
                    default:
                        if (isModelType(field)) {
                            Object refHolder = getFieldValue(field.getName(), this);
                            if (refHolder instanceof RefHolder) {
                                ((RefHolder) refHolder).setRef(jsonObject.optString(next));
                            }
                        }
                        break;
                }
            }
        }
    }


    /**
     * Example: an object with int width = 10 and String url = "a" gives
     * [{"width":10},{"url":"a"}]. Subclass fields come before superclass fields, and order within
     * a class follows getDeclaredFields.
     */
    public static String toJsonString(Object obj) {
        JSONArray allJson = new JSONArray();
        // getAllFields also returns static fields, so constants of a simple type are written too.
        List<Field> allFields = getAllFields(obj.getClass());
        for (Field field : allFields) {
            JSONObject jsonObject = null;
            String fieldType = field.getType().getName();
            String fieldName = field.getName();
            Object fieldValue = getFieldValue(fieldName, obj);
            switch (fieldType) {
                case "int":
                case "java.lang.Integer":
                case "long":
                case "java.lang.Long":
                case "double":
                case "java.lang.Double":
                case "java.lang.String":
                case "boolean":
                case "java.lang.Boolean":
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put(fieldName, fieldValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

            // A RefHolder value replaces any object built above and is stored as its own ref
            // string; a null nested field is skipped, because null is not an instance.
            if (fieldValue instanceof RefHolder) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put(fieldName, ((RefHolder) fieldValue).getRef());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Fields of any other type produce no entry.
            if (jsonObject != null) {
                allJson.put(jsonObject);
            }
        }

        return allJson.toString();
    }

    /**
     * Type names as Class.getName reports them: primitives appear as "int" and so on, and boxed
     * types appear fully qualified; populateFields maps fields of these types as simple values.
     */
    private static final List<String> HM_TYPE = new ArrayList<String>(){{
        add("int");
        add("java.lang.Integer");
        add("long");
        add("java.lang.Long");
        add("double");
        add("java.lang.Double");
        add("float");
        add("java.lang.Float");
        add("java.lang.String");
        add("boolean");
        add("java.lang.Boolean");
    }};

    /**
     * Collects the declared fields of clazz and its superclasses, stopping before JsonModel, so
     * the fields of JsonModel and of its supertypes are never included. For a class outside this
     * hierarchy, the walk goes all the way up to Object.
     */
    private static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fieldList = new ArrayList<>();
        while (clazz != null) {
            Field[] declaredFields = clazz.getDeclaredFields();
            if (declaredFields != null) {
                Collections.addAll(fieldList, declaredFields);
            }
            clazz = clazz.getSuperclass();
            if (clazz != null && JsonModel.class.getCanonicalName().equals(clazz.getCanonicalName())) {
                break;
            }
        }

        return fieldList;
    }

    /**
     * Checks the class, then its superclasses, for a declared field with this name. Stops once the
     * field is found or when the next class is JsonModel, and returns null if nothing was found by
     * then.
     */
    private static Field findField(Class<?> clazz, String fieldName) {
        Field field = null;
        while (clazz != null) {
            try {
                field = clazz.getDeclaredField(fieldName);
            } catch (Exception e) {
                // 当前类没有该字段，继续查找父类
            }
            clazz = clazz.getSuperclass();
            if (field != null || JsonModel.class.getCanonicalName().equals(clazz.getCanonicalName())) {
                break;
            }
        }
        return field;
    }

    /**
     * Any exception, including a field that cannot be found, yields null, so callers cannot tell a
     * null value from a missing field.
     */
    private static Object getFieldValue(String fieldName, Object obj) {
        Field field = null;
        try {
            field = findField(obj.getClass(), fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks the field type's superclass chain below Object and returns true once a class in it is
     * JsonModel or one of JsonModel's supertypes, as isAssignableFrom(JsonModel.class) tests. A
     * subclass of JsonModel matches when the walk reaches JsonModel. An interface type has no
     * superclass, so it is tested only once.
     */
    private boolean isModelType(Field field) {
        Class<?> clazz = field.getType();
        boolean isModelType = false;
        while (clazz != null && !"java.lang.Object".equals(clazz.getCanonicalName())) {
            isModelType = clazz.isAssignableFrom(JsonModel.class);
            if (isModelType) {
                break;
            }
            clazz = clazz.getSuperclass();
        }

        return isModelType;
    }
}
