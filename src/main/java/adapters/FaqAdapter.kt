/*
 * Builds each row from a FaqItem and reuses convertView when given. The question goes in as plain
 * text. The answer is parsed from HTML and, when the item has a span, gets that span over its
 * underlined runs.
 */
package adapters

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.faq.FaqItem

/**
 * Rows of question (text1) and answer (text2). The answer's links are clickable, and its
 * underlined text does what the item's span does.
 */
class FaqAdapter(context: Context, items: List<FaqItem>) :
    ArrayAdapter<FaqItem>(context, android.R.layout.simple_list_item_2, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_2, parent, false)
        val item = getItem(position)!!
        row.findViewById<TextView>(android.R.id.text1).text = item.question
        // fromHtml returns a read-only Spanned, and this mutable copy lets setSpan work. For
        // example, "<u>Store</u>" gives one UnderlineSpan over "Store".
        val answer = SpannableString(HtmlCompat.fromHtml(item.answer, HtmlCompat.FROM_HTML_MODE_LEGACY))
        item.span?.let { span ->
            for (u in answer.getSpans(0, answer.length, UnderlineSpan::class.java)) {
                answer.setSpan(span, answer.getSpanStart(u), answer.getSpanEnd(u), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        val answerView = row.findViewById<TextView>(android.R.id.text2)
        answerView.text = answer
        // Without this movement method the TextView ignores taps on links and ClickableSpans.
        answerView.movementMethod = LinkMovementMethod.getInstance()
        return row
    }
}
