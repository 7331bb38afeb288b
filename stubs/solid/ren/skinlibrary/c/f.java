// Second obfuscated name under which the app calls the skin library's SkinResourcesUtils.
package solid.ren.skinlibrary.c;

public class f extends e {
}
