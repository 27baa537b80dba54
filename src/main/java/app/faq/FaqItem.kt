package app.faq

import android.text.style.ClickableSpan

/**
 * One question and its HTML answer; span, when given, is what the answer's underlined text does.
 */
class FaqItem(val question: String, val answer: String, val span: ClickableSpan? = null)
