package mail

typealias MailDatabase = app.mail3.MailCacheDatabase
