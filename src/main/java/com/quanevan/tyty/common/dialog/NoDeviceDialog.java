/*
 * Modal dialog with close, search-again and help buttons that touches outside do not cancel. Each
 * button only forwards its click to the NoDeviceListener given through setListener. No button
 * dismisses the dialog itself, so the listener decides what each click does, including closing it.
 */
package com.quanevan.tyty.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;

public class NoDeviceDialog extends Dialog {
    private NoDeviceListener listener;

    public NoDeviceDialog(Context context) {
        super(context, R.style.common_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tv_no_device);
        setCanceledOnTouchOutside(false);

        ColorFiltImageView closeButton = (ColorFiltImageView) findViewById(R.id.btn_close);
        ColorFiltButton    searchAgain = (ColorFiltButton) findViewById(R.id.btn_search_again);
        ColorFiltButton    help        = (ColorFiltButton) findViewById(R.id.btn_help);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the close icon in DeviceListDialog, this one does not call dismiss; the
                // listener has to close the dialog.
                NoDeviceDialog.this.listener.onCloseClick();

            }
        });

        searchAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoDeviceDialog.this.listener.onSearchAgainClick();

            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoDeviceDialog.this.listener.onHelpClick();

            }
        });


    }

    /**
     * Must be set before any button is clicked, because every click handler calls the listener
     * without a check.
     */
    public void setListener(NoDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * One callback for each of the three buttons in the layout.
     */
    public interface NoDeviceListener{
        void onCloseClick();
        void onSearchAgainClick();
        void onHelpClick();
    }
}
