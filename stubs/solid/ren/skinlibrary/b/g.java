// Second obfuscated name (package b) under which the app calls the skin library's SkinFacade.
package solid.ren.skinlibrary.b;

public class g extends solid.ren.skinlibrary.apply.g {
}
