// Second obfuscated name (package b) under which the app calls the skin library's SkinHelper.
package solid.ren.skinlibrary.b;

public class a_2 extends solid.ren.skinlibrary.apply.a_2 {
}
