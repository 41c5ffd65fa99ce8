/*
 * Supplies one of two fixed error texts to Compose, chosen by kind. kind 0 wraps message in a
 * Japanese startup notice ending in "[STARTUP/message]", and any other kind appends a Japanese
 * request to retry without deleting app data.
 */
package app.mail3;

import jp.ellatro.mail.lite.MainActivity;

public final class ErrorDialogContent implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String message;

    public ErrorDialogContent( final String message, int param ) {
        this.kind = param;
        this.message = message;
    }

    @Override
    public final Object invoke(Object param1, Object param2) {
        final androidx.compose.runtime.Composer composer;
    	switch( this.kind ) {
    	case 0 -> {
	    		composer = (androidx.compose.runtime.Composer)param1;
		    // shouldExecute uses the changed bits ((flags & 3) != 2, and bit 0) to decide whether
		    // to emit. When it returns false, skipToGroupEnd keeps the earlier output.
		    if (composer.shouldExecute(((Integer)param2 & 3) != 2, (Integer)param2 & 1)) {
		       z.w0_2.b(a5.h_2.h("保存情報を読み込めませんでした。データは削除していません。\nアプリのデータ削除やアンインストールはせず、このエラーコードをお知らせください。\n[STARTUP/",
		    		   message, "]"), null,
		    		   0L, 0L, 0L, 0L, 0,
		    		   false,
		    		   0, 0, null, composer, 0, 262142);
		    } else {
		       composer.skipToGroupEnd();
		    }
    	}
    	// Arrow cases do not fall through, so kind 0 never reaches this branch.
    	default -> {
    		composer = (androidx.compose.runtime.Composer)param1;
		    if (composer.shouldExecute(((Integer)param2 & 3) != 2, (Integer)param2 & 1)) {
		     z.w0_2.b(this.message.concat("\n\nアプリのデータ削除やアンインストールはせず、再試行してください。"),
		    		 null, 0L, 0L, 0L, 0L, 0,
		    		 false, 0, 0, null, composer, 0, 262142);
		    } else {
		     composer.skipToGroupEnd();
		    }
    	   }
    	}
       return kotlin.Unit.INSTANCE;
    }
}
