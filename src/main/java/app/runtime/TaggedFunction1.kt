package app.runtime

/** c0.y1_2 under the name its Java callers and MailWebController use (kinds 3, 5, 7, 10). */
class TaggedFunction1(d: Any?, c: Int) : c0.y1_2(d, c), links.LinkOpener
