/*
 * Builds a bean-style string by pairing semicolon-separated field names with the values at the
 * same array positions.
 */
package personmenu;

public final class FieldStringFormatter {

    public static String format(final Object[] objects, final Class<?> beanType,
                                final String fieldNames) {
        // Empty names give "Type[]"; names "id;name" with values {7, "x"} give "Type[id=7,
        // name=x]". Extra values are ignored, and fewer values than names throws
        // ArrayIndexOutOfBoundsException.
        final String[] fieldNameArray = fieldNames.length() == 0 ? new String[0] : fieldNames.split(";");

        final StringBuilder sb = new StringBuilder();
        sb.append(beanType.getSimpleName()).append("[");
        for (int i = 0; i < fieldNameArray.length; i++) {
            sb.append(fieldNameArray[i]).append("=").append(objects[i]);
            if (i != fieldNameArray.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

}
