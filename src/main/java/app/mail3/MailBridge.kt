package app.mail3

/** The page bridge of the mail screen: built with (context, view model, native command handler). */
typealias MailBridge = ApiHandler
