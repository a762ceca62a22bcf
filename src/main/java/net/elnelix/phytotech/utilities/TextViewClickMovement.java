/*
 * Every touch on the TextView goes through a GestureDetector and then a manual hit test for the
 * URLSpan under the finger. The widget and buffer of the latest event are kept in fields, because
 * the long-press callback gets only the MotionEvent. mLongPressed is cleared on each ACTION_DOWN
 * and set by a long press, so the ACTION_UP that follows does not also count as a tap. Touches
 * away from links go to LinkMovementMethod.
 */
package net.elnelix.phytotech.utilities;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands the links of a TextView to a listener instead of opening them: a tap on a link calls
 * onLinkClicked, a long press calls onLongClick.
 */
public class TextViewClickMovement extends LinkMovementMethod {

    public interface OnTextViewClickMovementListener {
        void onLinkClicked(String linkText, LinkType linkType, String url);

        void onLongClick(String text);
    }

    public enum LinkType {
        PHONE,
        WEB_URL,
        EMAIL_ADDRESS,
        NONE
    }

    private final OnTextViewClickMovementListener mListener;
    private final GestureDetector mGestureDetector;
    /**
     * Widget and buffer of the most recent event, which the long-press callback uses to hit-test
     * and read text.
     */
    private TextView mWidget;
    private Spannable mBuffer;
    private boolean mLongPressed;

    public TextViewClickMovement(OnTextViewClickMovementListener listener, Context context) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                mLongPressed = true;
                URLSpan link = findLink(mWidget, mBuffer, e);
                // A long press on a link reports only the link's text; anywhere else it reports
                // the whole buffer.
                mListener.onLongClick(link != null ? linkText(mBuffer, link) : mBuffer.toString());
            }
        });
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // These are assigned before the detector sees the event, so a long press fired from it
        // reads the current widget and buffer.
        mWidget = widget;
        mBuffer = buffer;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Reset at the start of each gesture, before the detector sees the DOWN, so a long
            // press from an earlier gesture cannot block this tap.
            mLongPressed = false;
        }
        mGestureDetector.onTouchEvent(event);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            URLSpan link = findLink(widget, buffer, event);
            if (link != null) {
                // The link is never opened here; a release after a long press is not a tap.
                if (action == MotionEvent.ACTION_UP && !mLongPressed) {
                    mListener.onLinkClicked(linkText(buffer, link), linkType(link.getURL()), link.getURL());
                }
                // Returning true for both DOWN and UP over a link keeps the superclass from acting
                // on it; other actions, such as MOVE, still reach the superclass.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static URLSpan findLink(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Turns view coordinates into layout coordinates by removing padding and adding scroll: a
        // touch at x=100 with 16 px of left padding and no scroll lands at layout x=84.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // getOffsetForHorizontal returns the nearest character, so a touch past the end of a line
        // maps to that line's last character.
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-length range finds the spans covering that offset; where links overlap, the first
        // one returned is used.
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        return links.length > 0 ? links[0] : null;
    }

    private static String linkText(Spannable buffer, URLSpan link) {
        return buffer.subSequence(buffer.getSpanStart(link), buffer.getSpanEnd(link)).toString();
    }

    private static LinkType linkType(String url) {
        if (url.startsWith("tel:")) {
            return LinkType.PHONE;
        } else if (url.startsWith("mailto:")) {
            return LinkType.EMAIL_ADDRESS;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            return LinkType.WEB_URL;
        }
        return LinkType.NONE;
    }
}
