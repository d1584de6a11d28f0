// Stand-in for the obfuscated Room/SQLite query type (f1.w, ≈ a supported SQLite query; obfuscated
// library internals, not served): the SQL text of a query.
package f1

interface w {
    val sql: String
}
