/*
 * Shows a full-screen dialog for viewing or editing a receiver's name, mobile, street address and
 * province-city-district region. A builder collects the starting values, the editable flag, the
 * button text and an AddressCallback, then builds the dialog and copies them across before it is
 * shown. onCreate sets the layout, starts loading region data into three nested picker lists and
 * wires the views. Clicking the region text opens a three-level picker, and its choice is stored
 * in the selected fields. Pressing save checks that the fields are filled, then gives the callback
 * only the values that differ from the starting ones, with each unchanged value passed as null.
 */
package com.quanevan.tyty.inst.ui.user.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddressDataLoader;
import com.quanevan.tyty.inst.customView.pickerView.OptionsPickerListeners;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.model.PickerItem;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 收货地址设置
 */

public class ReceiverAddressDialog extends ActivityDialog
{
    private String title;
    private String receiverName;
    private String receiverMobile;
    private String receiverAddress;

    /**
     * Region values the dialog starts with. They are shown as the region text when province is
     * non-empty, and on save the picked values are compared against them.
     */
    private String province;
    private String city;
    private String district;
    /**
     * Region last chosen in the picker, or the builder's values if nothing has been picked. Save
     * compares these against province, city and district.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;

    private boolean editable;
    /**
     * When null, the cancel row and the region row are hidden, and the save button only dismisses
     * the dialog without sending anything.
     */
    private AddressCallback callback;
    /**
     * Empty means the save button keeps its default skin label; any other text replaces it.
     */
    private String buttonText="";
    //地区选择
    private List<PickerItem<String>> pcaList = new ArrayList<>();
    /**
     * Picker data for provinces, cities and districts. The lists start empty, the loader callback
     * replaces all three together, and the picker reads whatever they hold when it is opened.
     */
    private List<List<PickerItem<String>>> cityList = new ArrayList<>();
    private List<List<List<PickerItem<String>>>> districtList = new ArrayList<>();

    /**
     * Receives the save request; each method reports back through its BooleanFinishListener, and
     * the save handler decides from that whether to close the dialog.
     */
    public interface AddressCallback {
        void prepareSave(BooleanFinishListener finish);

        /**
         * Each string argument is null when that value equals what the dialog started with, so
         * null means unchanged.
         */
        void saveAddress(String name, String mobile, String address, String province,
                         String city, String district, BooleanFinishListener finish);
    }

    /**
     * Empty implementation of both methods; neither one calls its finish listener, so a method a
     * subclass leaves alone never causes that listener's dismiss.
     */
    public static abstract class AddressCallbackAdapter implements AddressCallback {
        @Override
        public void prepareSave(BooleanFinishListener finish) {
        }

        @Override
        public void saveAddress(String name, String mobile, String address, String province,
                                String city, String district, BooleanFinishListener finish) {
        }
    }

    /**
     * Fluent builder: every setter returns this, and build creates the dialog and copies every
     * collected field into it in one step.
     */
    public final static class ReceiverAddressDialogBuilder {
        private String title;
        private String name;
        private String mobile;
        private String address;

        private String province;
        private String city;
        private String district;
        private String selectedProvince;
        private String selectedCity;
        private String selectedDistrict;

        private String buttonText="";

        private boolean editable;
        private AddressCallback callback;

        public ReceiverAddressDialogBuilder() {
        }

        public ReceiverAddressDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ReceiverAddressDialogBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ReceiverAddressDialogBuilder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public ReceiverAddressDialogBuilder setAddress(String address) {
            this.address = address;
            this.selectedProvince=address;
            return this;
        }


        public ReceiverAddressDialogBuilder setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        public ReceiverAddressDialogBuilder setCallback(AddressCallback callback) {
            this.callback = callback;
            return this;
        }

        public ReceiverAddressDialogBuilder setButtonText(String text) {
            this.buttonText = text;
            return this;
        }

        public ReceiverAddressDialog build(BaseActivity baseActivity) {
            ReceiverAddressDialog dialog = new ReceiverAddressDialog(baseActivity);
            dialog.copyFrom(this);
            return dialog;
        }
    }

    /**
     * Called from build before the dialog is shown, so initViews reads these values when onCreate
     * runs.
     */
    private void copyFrom(ReceiverAddressDialogBuilder builder) {
        this.title = builder.title;
        this.receiverName = builder.name;
        this.receiverMobile = builder.mobile;
        this.receiverAddress = builder.address;
        this.province = builder.province;
        this.city = builder.city;
        this.district = builder.district;
        this.selectedProvince=builder.selectedProvince;
        this.selectedCity=builder.selectedCity;
        this.selectedDistrict=builder.selectedDistrict;
        this.editable = builder.editable;
        this.buttonText=builder.buttonText;
        this.callback = builder.callback;
    }

    private ReceiverAddressDialog(BaseActivity baseActivity) {
        super(baseActivity);
    }

    /**
     * Falls back to the user's nickname when receiveName is null or empty.
     */
    public static String receiverDisplayName(SUser user) {
        return TextUtils.isEmpty(user.receiveName) ? user.nickname : user.receiveName;
    }

    /**
     * Falls back to the account mobile when receiveMobile is null or empty.
     */
    public static String receiverDisplayMobile(SUser user) {
        return TextUtils.isEmpty(user.receiveMobile) ? user.mobile : user.receiveMobile;
    }

    /**
     * Each part that is null or the literal text "null" becomes empty, and the parts are joined
     * without separators. For example, province "A", city null, district "null" and receiveAddress
     * "Road 1" give "ARoad 1".
     */
    public static String fullAddressOf(SUser user){
        String province=(user.province!=null&&!user.province.equals("null"))?user.province:"";
        String city=(user.city!=null&&!user.city.equals("null"))?user.city:"";
        String district=(user.district!=null&&!user.district.equals("null"))?user.district:"";
        String address=(user.receiveAddress!=null&&!user.receiveAddress.equals("null"))?user.receiveAddress:"";

        return new StringBuffer().append(province).append(city).append(district).append(address).toString();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receiver_address);
        ViewUtils.applyTypefaceToActivity(this);
        // Region loading starts before the views are wired; the lists are read only later, when
        // the region field is clicked.
        loadAreaData();
        initViews();
    }

    private void loadAreaData() {
        new AddressDataLoader().loadAddressData(getBaseActivity().getApplicationContext(), new AddressDataLoader.PcaDataCallback() {
            @Override
            public void getPCAData(List<PickerItem<String>> data_pca, List<List<PickerItem<String>>> data_city, List<List<List<PickerItem<String>>>> data_district) {
                pcaList = data_pca;
                cityList = data_city;
                districtList = data_district;
            }
        });
    }

    private void initViews() {
        TextView titleView = (TextView) findView(R.id.receiver_address_title_tv);
        titleView.setText(title);

        final EditText nameView = (EditText) findView(R.id.receiver_address_name_tv);
        final EditText mobileView = (EditText) findView(R.id.receiver_address_mobile_tv);
        final EditText addressView = (EditText) findView(R.id.receiver_address_address_tv);
        final TextView selectcityView= (TextView) findView(R.id.receiver_address_city_tv);
        ColorFiltButton saveButton = (ColorFiltButton) findView(R.id.receiver_addres_ok_btn);
        AutoRelativeLayout cityContainer=(AutoRelativeLayout) findView(R.id.receiver_address_selectciyt_container);
        selectcityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择省市区
                DatePickerDialog<String> pop = new DatePickerDialog<>(getBaseActivity());
                pop.setOnOptionsSelectListener(new OptionsPickerListeners.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(PickerItem new1, PickerItem new2, PickerItem new3, View v) {
                        // The picker hands back raw PickerItem values, which are cast to the
                        // String item type of the lists passed to show.
                        onPcaSelected((PickerItem<String>)new1,(PickerItem<String>)new2,(PickerItem<String>)new3,v);
                    }

                    public void onPcaSelected(PickerItem<String> new1, PickerItem<String> new2, PickerItem<String> new3, View v)
                    {
                        //选择完后，获取的数据
                        selectedProvince=new1.getValue();
                        selectedCity=new2.getValue();
                        selectedDistrict=new3.getValue();

                        // Region text takes the form province-city-district, e.g. "A-B-C"; on
                        // save, any non-empty text here counts as a chosen region.
                        selectcityView.setText(selectedProvince+"-"+selectedCity+"-"+selectedDistrict);

                    }


                });
                String title=SkinFacade.getSkinString(R.string.description_please_choose_city);
                // The lists are passed as they are at click time, so they are still empty if the
                // loader callback has not run yet.
                pop.show(pcaList,cityList,districtList, title);

            }


        });

        saveButton.setText(buttonText.isEmpty()?SkinFacade.getSkinString(R.string.button_q_ding):buttonText);

        nameView.setText(receiverName);
        mobileView.setText(receiverMobile);
        addressView.setText(receiverAddress);

        // Only a non-empty starting province fills the region text; otherwise it stays empty until
        // a pick is made.
        if (!TextUtils.isEmpty(province)) {
            selectcityView.setText(province+"-"+city+"-"+district);
        }

        TextLengthLimiter.blockEmoji(addressView);

        // In read-only mode the hints are cleared, and an empty mobile or address shows a
        // placeholder string instead of being left blank.
        if (!editable) {
            nameView.setHint("");
            mobileView.setHint("");
            addressView.setHint("");

            if (TextUtils.isEmpty(receiverMobile)) {
                mobileView.setText(SkinFacade.getSkinString(R.string.description_wtx));
            }
            if (TextUtils.isEmpty(receiverAddress)) {
                addressView.setText(SkinFacade.getSkinString(R.string.description_wtx));
            }
            nameView.setEnabled(false);
            mobileView.setEnabled(false);
            addressView.setFocusable(false);
            addressView.setCursorVisible(false);
            selectcityView.setEnabled(false);
            // The address line already carries the region; the region row, which can't be picked here, is not asked for.
            cityContainer.setVisibility(View.GONE);
        }

        if (callback == null) {
            findView(R.id.receiver_address_cancel_container).setVisibility(View.GONE);
            cityContainer.setVisibility(View.GONE);
        }

        // Standalone sessions also hide the region row, which also skips the region check at save.
        if(AppGlobals.userSession.isStandaloneMode()){
            cityContainer.setVisibility(View.GONE);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name, mobile and street address are always required; if any one is blank, save
                // stops with a toast and the dialog stays open.
                if (AppHelper.isTextBlank(nameView) || AppHelper.isTextBlank(mobileView) || AppHelper.isTextBlank(addressView)) {
                    ToastUtils.showLongToast(getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_please_complete_receive_info));
                    return;
                }

                // The region text is required only while its row is visible. The row is hidden in
                // read-only mode, when there is no callback, and in standalone mode.
                if(cityContainer.getVisibility()==View.VISIBLE){
                    if(TextUtils.isEmpty(selectcityView.getText().toString())){
                        ToastUtils.showLongToast(getBaseActivity(),SkinFacade.getSkinString(R.string.message_tst_please_complete_receive_info));
                        return;
                    }
                }
                if (callback != null) {
                    // The prepareSave listener dismisses whatever isOk is; the saveAddress listener
                    // dismisses only when isOk is true. saveAddress is called right away,
                    // without waiting for prepareSave to finish.
                    callback.prepareSave(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isOk) {
                            dismiss();
                        }
                    });

                    // Each text is sent only if it changed: a starting name "Li" left as "Li" is
                    // sent as null, while an edit to "Wang" sends "Wang".
                    String name=nameView.getText().toString().equals(receiverName)?null:nameView.getText().toString();
                    String mobile=mobileView.getText().toString().equals(receiverMobile)?null:mobileView.getText().toString();
                    String address=addressView.getText().toString().equals(receiverAddress)?null:addressView.getText().toString();

                    String pro=null;
                    String cit=null;
                    String dis=null;
                    // Region parts are compared only when the region text is non-empty. Each
                    // picked part equal to its starting value is sent as null, so picking the same
                    // province with a new city sends null for the province and the new city name.
                    if(!TextUtils.isEmpty(selectcityView.getText().toString())){
                        pro=selectedProvince.equals(province)?null:selectedProvince;
                        cit=selectedCity.equals(city)?null:selectedCity;
                        dis=selectedDistrict.equals(district)?null:selectedDistrict;
                    }

                    callback.saveAddress(name,mobile,address,pro,cit,dis, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isOk) {
                            if (isOk) {
                                dismiss();
                            }
                        }
                    });
                } else {
                    dismiss();
                }
            }
        });

        findView(R.id.receiver_addres_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


}
