/* Part of the stand-in for the showcase guide library (see GuideView): what touch ends a guide. */
package smartdevelop.ir.eram.showcaseviewlib.config

enum class DismissType { anywhere, outside }
