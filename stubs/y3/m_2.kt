// Stand-in for ExoPlayer's DataSpec (obfuscated y3.m_2; ExoPlayer is in no served package): which
// data a load reads, given by its URI ([a]).
package y3

import android.net.Uri

class m_2(@JvmField val a: Uri) {
    override fun toString(): String = "DataSpec[$a]"
}
