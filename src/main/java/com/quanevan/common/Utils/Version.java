/*
 * Parses dotted version strings into up to five integer parts and compares versions part by part.
 * A part that is missing or not a number counts as 0, and parts past the fifth are ignored.
 * Example: "1.2.x" parses to major 1, minor 2, and 0 for the rest.
 */
package com.quanevan.common.Utils;

public class Version {

    public String versionString;

    public int major = 0;//主版本号
    public int minor = 0;//次版本号
    public int patch = 0;//编译版本号
    public int build = 0;//版本修订号
    public int revision = 0;//版本修订号

    public Version(String versionData) {

        parse(versionData);
    }

    /**
     * revision stays 0 here, and versionString holds only the four given parts.
     */
    public Version(int major, int minor, int patch, int build) {

        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;

        versionString = String.format("%d.%d.%d.%d", major, minor, patch, build);
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    /**
     * A part that is not a number, such as "x" or "", gives 0; the stack trace is printed, not
     * thrown.
     */
    public int parseComponent(String component) {

        try {

            return Integer.parseInt(component);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Resets every part first, so reparsing a new string never keeps parts from an earlier one. A
     * null or empty string leaves all parts at 0 and stores the string as given.
     */
    public void parse(String version) {


        major = 0;//主版本号
        minor = 0;//次版本号
        patch = 0;//编译版本号
        build = 0;//版本修订号
        revision = 0;//版本修订号

        versionString = version;

        if (version == null || version.isEmpty()) {
            return;
        }

        String[] versions = version.split("\\.");

        if (versions != null) {

            if (versions.length > 0) {

                major = parseComponent(versions[0].trim());
            }

            if (versions.length > 1) {

                minor = parseComponent(versions[1].trim());
            }

            if (versions.length > 2) {

                patch = parseComponent(versions[2].trim());
            }

            if (versions.length > 3) {

                build = parseComponent(versions[3].trim());
            }

            if (versions.length > 4) {

                revision = parseComponent(versions[4].trim());
            }

        }

    }

    public int compare(Version version) {

        if (major != version.major) {
            return major - version.major;
        }

        if (minor != version.minor) {
            return minor - version.minor;
        }

        if (patch != version.patch) {
            return patch - version.patch;
        }

        if (build != version.build) {
            return build - version.build;
        }

        // the revision only counts when the other version has one
        if (version.revision != 0 && revision != version.revision) {
            return revision - version.revision;
        }

        return 0;
    }
}
