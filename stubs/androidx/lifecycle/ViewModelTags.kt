// Stand-in for the ViewModel tag access of the obfuscated lifecycle copy (tag map field a,
// setTagIfAbsent(value, key)). The served ViewModel keeps its tag map private and setTagIfAbsent
// package-private, so these reach them from its package.
package androidx.lifecycle

/** The ViewModel's tag map; lock it while reading. */
@Suppress("UNCHECKED_CAST")
val ViewModel.a: Map<String, Any?>
    get() = bagOfTags.get(this) as Map<String, Any?>

/** Stores [value] under [key] unless a tag is already there; returns the tag that is kept. */
fun <T> ViewModel.setTagIfAbsent(value: T, key: String): T = setTagIfAbsent(key, value)

private val bagOfTags = ViewModel::class.java.getDeclaredField("mBagOfTags").apply { isAccessible = true }
