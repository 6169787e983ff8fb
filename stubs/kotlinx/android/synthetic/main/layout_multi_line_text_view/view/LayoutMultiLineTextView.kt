// Stand-in for Kotlin Android Extensions (no Maven plugin): the synthetic view properties of
// layout_multi_line_text_view that MultiLineTitleTextView reads, found with findViewById.
package kotlinx.android.synthetic.main.layout_multi_line_text_view.view

import android.view.View
import android.widget.TextView
import com.cj.tubebrowser.R

val View.multi_line_main_text: TextView get() = findViewById<TextView>(R.id.multi_line_main_text)!!
val View.multi_line_sub_text: TextView get() = findViewById<TextView>(R.id.multi_line_sub_text)!!
