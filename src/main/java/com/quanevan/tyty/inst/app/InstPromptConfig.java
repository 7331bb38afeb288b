/*
 * Loads every key and value in the bundled prompt_key.properties resource into a list of
 * GuidePackageRef, logging each pair. getPrompt finds the entry for a key by linear scan and
 * returns its version field. When the resource is missing, or reading it throws, the list stays
 * empty and every lookup returns an empty string.
 */
package com.quanevan.tyty.inst.app;

import android.util.Log;

import com.quanevan.tyty.inst.ui.common.tools.guide.GuidePackageRef;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class InstPromptConfig {
    public List<GuidePackageRef> promptEntries = new ArrayList<GuidePackageRef>();

    public InstPromptConfig() {
        Properties properties = new Properties();

        try {
            InputStream inputStream = getClass().getResourceAsStream("/assets/prompt_key.properties");
            if (inputStream != null) {
                try {
                    properties.load(inputStream);
                } finally {
                    // Closing in finally shuts the stream even when load throws.
                    inputStream.close();
                }
                // A Properties enumeration follows hash order, not the order of lines in the file.
                Enumeration<?> enumeration = properties.propertyNames();

                while(enumeration.hasMoreElements()) {
                    String key = (String) enumeration.nextElement();
                    String value = properties.get(key).toString();
                    Log.i("InstPromptConfig", "--" + key + "--->" + value);
                    promptEntries.add(new GuidePackageRef(key,value));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<GuidePackageRef> getPromptEntries() {
        return this.promptEntries;
    }

    /**
     * Returns the first entry whose key matches; with a null or unknown key no entry matches and
     * the result is an empty string.
     */
    public String getPrompt(String key) {
        if(promptEntries != null && promptEntries.size() != 0 ){
            for (GuidePackageRef ref : promptEntries){
                if(ref.key.equals(key)){
                    return ref.version;
                }
            }
        }
        return "";
    }

}
