/*
 * Two static aliases: one delegates to UrlBuilder.build, the other to IntIdWhereClause.concat.
 */
package unnamed;

public final class StringConcat {

    public static String concat(StringBuilder sb, String a, String b) {
        return UrlBuilder.build(sb, a, b);
    }

    public static String concat(String s, int i) {
        return IntIdWhereClause.concat(s, i);
    }
}
