/*
 * Removes pinyin tone marks by mapping each toned vowel to its plain form, using a lazily built
 * table held by a shared instance. strip finds the first table key that the input contains and
 * replaces every occurrence of that one key.
 */
package com.quanevan.tyty.common.ui;

import java.util.HashMap;
import java.util.Map;

public class ToneStripper {

    private Map<String,String> toneMap;

    private static ToneStripper instance;
    public static ToneStripper getInstance(){
        if(instance==null){
            synchronized (ToneStripper.class){
                if(instance==null){
                    instance=new ToneStripper();
                }
            }
        }
        return instance;
    }

    // 只替换找到的第一个声调字母
    public String strip(String src){
        String val = src;

        Map<String, String> map = getToneMap();

        // Keys are visited in HashMap order, not in string order. When the input holds two
        // different toned vowels, that order decides which one is stripped; for example, "hǎo"
        // becomes "hao".
        for(String key : map.keySet()){
            if(src.contains(key)){
                // replace changes every copy of the key, so "māmā" becomes "mama".
                val = val.replace(key, map.get(key));
                break;
            }
        }

        return val;
    }

    public Map<String,String> getToneMap(){
        // Built on first use with 24 entries: four tones each for a, e, i, o, u and ü.
        if(toneMap==null){
            Map<String,String> m=new HashMap<>();
            m.put("ā","a");
            m.put("á","a");
            m.put("ǎ","a");
            m.put("à","a");

            m.put("ē","e");
            m.put("é","e");
            m.put("ě","e");
            m.put("è","e");

            m.put("ī","i");
            m.put("í","i");
            m.put("ǐ","i");
            m.put("ì","i");

            m.put("ō","o");
            m.put("ó","o");
            m.put("ǒ","o");
            m.put("ò","o");

            m.put("ū","u");
            m.put("ú","u");
            m.put("ǔ","u");
            m.put("ù","u");

            // The ü forms map to plain ü, not to u.
            m.put("ǖ","ü");
            m.put("ǘ","ü");
            m.put("ǚ","ü");
            m.put("ǜ","ü");

            toneMap=m;
        }
        return toneMap;
    }
}
