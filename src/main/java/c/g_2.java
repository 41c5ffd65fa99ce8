package c;

/**
 * The log callback of ImapFolderUtils.fetchBodyOrCached (app.mail2.ContinuationTask): receives the
 * notice shown when the cached body stands in for the server's.
 */
public interface g_2 extends kotlin.jvm.functions.Function1<String, kotlin.Unit> {
}
