/*
 * Reads the bundled address XML resource with a pull parser and builds three aligned lists for a
 * three-level picker: the province items, then for each province its city items, then for each
 * province and city its area items. Items are gathered into working lists on start tags, and those
 * lists move into the result on the matching end tags, so the nesting of the result follows the
 * nesting of the XML. The callback gets the lists after the parser is closed, even when parsing
 * stopped early on an error.
 */
package com.quanevan.tyty.inst.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.model.PickerItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Desc : 加载和处理地址XML数据
 */
public class AddressDataLoader {

    /**
     * Parsing runs on the calling thread, and the callback runs before this method returns;
     * nothing is reported when the callback is null.
     */
    public void loadAddressData(Context context, PcaDataCallback pcaDataCallback) {
        List<PickerItem<String>> Provinces = new ArrayList<>();
        List<List<PickerItem<String>>> Cities = new ArrayList<>();
        List<List<List<PickerItem<String>>>> Areaes = new ArrayList<>();
        XmlResourceParser parser = null;
        try {
            // Working buffers: provinceList gathers the city items of the current province,
            // cityList the area items of the current city, and areaList the finished area lists of
            // the current province.
            List<PickerItem<String>> provinceList = new ArrayList<>();
            List<PickerItem<String>> cityList = new ArrayList<>();
            List<List<PickerItem<String>>> areaList = new ArrayList<>();
            parser = context.getResources().getXml(R.xml.address);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("area".equals(name) || "city".equals(name)
                                || "province".equals(name)) {
                            String postcode = parser.getAttributeValue(null,
                                    "postcode");
                            String areaName = parser.getAttributeValue(null,
                                    "name");
                            if ("province".equals(name)) {
                              // Each item gets 0 as its first argument, then the postcode and name
                              // attributes; an attribute missing from the tag gives null.
                              Provinces.add(new PickerItem<String>(0,postcode,areaName));
                            }
                            if ("city".equals(name)) {
                               provinceList.add(new PickerItem<String>(0, postcode, areaName));
                            }
                            if ("area".equals(name)) {
                                cityList.add(new PickerItem<String>(0, postcode, areaName));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String end_name = parser.getName();
                        // Closing a city moves its areas into the province buffer and starts a
                        // fresh list, so a city with two areas adds one two-item list to areaList.
                        if ("city".equals(end_name)) {
                            areaList.add(cityList);
                            cityList = new ArrayList<>();
                        }
                        // Closing a province appends its cities and its area lists at the same
                        // index the province got in Provinces, which keeps all three outer lists
                        // aligned.
                        if ("province".equals(end_name)) {
                            Cities.add(provinceList);
                            provinceList = new ArrayList<>();
                            Areaes.add(areaList);
                            areaList = new ArrayList<>();
                        }
                }
                type = parser.next();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        if (pcaDataCallback != null) {
            pcaDataCallback.getPCAData(Provinces, Cities, Areaes);
        }
    }

    public interface PcaDataCallback {
        void getPCAData(List<PickerItem<String>> Provinces, List<List<PickerItem<String>>> Cities, List<List<List<PickerItem<String>>>> Areaes);
    }
}
