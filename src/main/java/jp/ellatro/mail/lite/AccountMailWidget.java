package jp.ellatro.mail.lite;

/**
 * アカウントメールウィジェットのプロバイダー。
 *
 * 処理はすべて `UnifiedMailWidget` のものをそのまま使う。
 */
public final class AccountMailWidget extends UnifiedMailWidget {
}
