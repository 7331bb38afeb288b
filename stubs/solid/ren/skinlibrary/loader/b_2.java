// Obfuscated name under which the app calls the skin library's SkinManager (b_2.f() is the same instance).
package solid.ren.skinlibrary.loader;

public class b_2 extends SkinManager {
}
