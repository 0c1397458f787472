package app.billing;

/**
 * The platform of a build or a database. PurchaseManager picks licence keys by ordinal, so the
 * order stays as it is (PHP is 8).
 */
public enum DatabaseType {
    None, _1C, JavaScript, Java, Swift, CPlus, CSharp, Python, PHP, Golang, Kotlin, SqlEN, SQL, Universal
}
