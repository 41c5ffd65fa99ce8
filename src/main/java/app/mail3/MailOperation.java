/*
 * Names the mail steps that failures are tagged with, as in StageException(MailOperation.COPY,
 * ...). Each step carries a short code and a Japanese description of the step.
 */
package app.mail3;

public enum MailOperation {
   MOVE("MOVE", "メールの移動"),
   COPY("COPY", "移動先へのコピー"),
   MOVE_REMOVE("MOVE-REMOVE", "コピー後の移動元の整理"),
   CONNECT("CONNECT", "受信サーバーへの接続"),
   SMTP_CONNECT("SMTP-CONNECT", "送信サーバーへの接続"),
   FOLDER("FOLDER", "メールフォルダーを開く処理"),
   FOLDER_CREATE("FOLDER-CREATE", "フォルダーの作成"),
   HEADERS("HEADERS", "受信一覧の取得"),
   LABEL("LABEL", "ラベルの同期"),
   UNREAD("UNREAD", "未読状態の確認"),
   UID("UID", "メールUIDの照合"),
   MID_SEARCH("MID-SEARCH", "メール識別子の検索"),
   REF_HEADERS("REF-HEADERS", "メール識別子の確認"),
   STRUCTURE("STRUCTURE", "メール構造の取得"),
   TEXT("TEXT", "本文データの読み込み"),
   FOLDER_LIST("FOLDER-LIST", "保存先フォルダーの確認"),
   BODY("BODY", "メール本文の取得"),
   SEEN("SEEN", "既読状態の同期"),
   DATES("DATES", "保存済みメールの日時更新"),
   FIND("FIND", "メールの検索"),
   ATTACHMENT("ATTACHMENT", "添付ファイルの取得"),
   ATTACHMENT_READ("ATTACHMENT-READ", "添付ファイルの読み込み"),
   FILE_SAVE("FILE-SAVE", "添付ファイルの保存"),
   IMAGE("IMAGE", "添付画像の表示");
   /**
    * Each code is the constant name with underscores turned into hyphens, for example MOVE_REMOVE
    * gives "MOVE-REMOVE".
    */
   public final String code;
   public final String description;

   private MailOperation(String code, String description) {
      this.code = code;
      this.description = description;
   }
}
