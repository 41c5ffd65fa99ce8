package app.mail2

/** The log callback of fetchBodyOrCached, spilled by MailSendContinuation as c.g_2. */
typealias ContinuationTask = c.g_2
