/*
 * Seven plain enum constants with no fields or behavior of their own.
 */
package app.mail3;

public enum ScreenKind { INBOX, FOLDERS, DETAIL, COMPOSE, SETTINGS, ACCOUNT, FOLDER_SETTINGS }
