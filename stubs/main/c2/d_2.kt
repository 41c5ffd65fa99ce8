// Plain stand-in for compose ui-text's internal AndroidParagraphIntrinsics as c2.c_2 (a dead copied lambda) names it: the same plain class as app.typeface.d_2.
package c2

typealias d_2 = app.typeface.d_2
