// Stand-in for Kotlin Android Extensions (no Maven plugin): the synthetic view properties of
// count_tag_layout that CountTagView reads, found with findViewById.
package kotlinx.android.synthetic.main.count_tag_layout.view

import android.view.View
import android.widget.TextView
import com.cj.tubebrowser.R

val View.tag_title: TextView get() = findViewById<TextView>(R.id.tag_title)!!
val View.tag_desc: TextView get() = findViewById<TextView>(R.id.tag_desc)!!
