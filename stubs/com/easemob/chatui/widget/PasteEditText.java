// Stand-in for the chat UI kit's input field: pasting a copied chat image (clipboard text "EASEMOBIMG" + path) hands the image path to the listener instead of inserting text; the keyboard's done/send key hands it the text.
package com.easemob.chatui.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class PasteEditText extends EditText {
    private static final String IMAGE_PREFIX = "EASEMOBIMG";

    private OnPasteEditListener listener;

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPastListener(OnPasteEditListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste && listener != null) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
            if (text != null && text.toString().startsWith(IMAGE_PREFIX)) {
                listener.onPaste(text.toString().substring(IMAGE_PREFIX.length()));
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (listener != null && (actionCode == EditorInfo.IME_ACTION_DONE || actionCode == EditorInfo.IME_ACTION_SEND)) {
            listener.onEditDone(getText().toString());
            return;
        }
        super.onEditorAction(actionCode);
    }

    public interface OnPasteEditListener {
        void onPaste(String imagePath);

        void onEditDone(String text);
    }
}
