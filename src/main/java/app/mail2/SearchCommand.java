/*
 * One class serves several callback interfaces, and each method reads the single payload as the
 * type it needs. It is a Context when creating database helpers, a StringBuilder when collecting
 * non-text node data from an HTML tree, and an AtomicBoolean when checking for visible text. It is
 * a SearchTerm or AndTerm when running an IMAP command, and a Function2 when registering an apply
 * observer. The kind field matters only for doCommand, where 1 runs UID SEARCH and any other value
 * runs UID SORT. Calling a method whose payload type was not stored ends in a ClassCastException.
 */
package app.mail2;

import android.content.Context;

import checks.Preconditions;

import collections.CollectionUtils;
import collections.ListFactory;

import config.DatabaseConfig;

import dbhelper.DatabaseHelper;
import dbhelper.DatabaseHelperFactory;

import dbimpl.FrameworkDatabaseHelper;

import functions.Function2;

import jakarta.mail.search.AndTerm;
import jakarta.mail.search.SearchException;
import jakarta.mail.search.SearchTerm;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jsoup.nodes.CDataNode;
import org.jsoup.nodes.Comment;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import org.eclipse.angus.mail.iap.Argument;
import org.eclipse.angus.mail.iap.BadCommandException;
import org.eclipse.angus.mail.iap.CommandFailedException;
import org.eclipse.angus.mail.iap.ConnectionException;
import org.eclipse.angus.mail.iap.Response;
import org.eclipse.angus.mail.imap.IMAPFolder;
import org.eclipse.angus.mail.imap.protocol.IMAPProtocol;
import org.eclipse.angus.mail.imap.protocol.IMAPResponse;
import org.eclipse.angus.mail.imap.protocol.SearchSequence;

import snapshots.ObserverRegistry;

import storage.DatabaseCallback;

import textutil.Blanks;

import traversal.NodeCheck;
import traversal.ResultSink;

public final class SearchCommand implements IMAPFolder.ProtocolCommand, DatabaseHelperFactory, ResultSink, NodeCheck {
    public final int kind;

    public final Object payload;

    public SearchCommand(Object obj, int i) {
        this.kind = i;
        this.payload = obj;
    }

    @Override
    public DatabaseHelper create(DatabaseConfig configuration) {
        Context context = (Context) this.payload;
        String name = (String) configuration.name;
        DatabaseCallback callback = (DatabaseCallback) configuration.callback;
        Preconditions.checkParameterNotNull(callback, "callback");
        if (name != null && name.length() != 0) {
            return new FrameworkDatabaseHelper(context, name, callback, true, true);
        }
        throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
    }

    @Override
    public void appendText(Node node) {
        StringBuilder sb = (StringBuilder) this.payload;
        if (node instanceof Comment) {
            sb.append(((Comment) node).getData());
        } else if (node instanceof DataNode) {
            sb.append(((DataNode) node).getWholeData());
        } else if (node instanceof CDataNode) {
            sb.append(((CDataNode) node).text());
        }
    }

    @Override
    public int filter(Node node, int j) {
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.payload;
        if (!(node instanceof TextNode) || Blanks.isBlank(((TextNode) node).text())) {
            return 1;
        }
        atomicBoolean.set(true);
        return 5;
    }

    // ProtocolCommand allows only ProtocolException: search-term failures are wrapped in one.
    @Override
    public Object doCommand(IMAPProtocol protocol) throws org.eclipse.angus.mail.iap.ProtocolException {
        try {
            return runCommand(protocol);
        } catch (SearchException | java.io.IOException e) {
            throw new org.eclipse.angus.mail.iap.ProtocolException(e.getMessage(), e);
        }
    }

    private Object runCommand(IMAPProtocol protocol) throws SearchException, java.io.IOException,
            org.eclipse.angus.mail.iap.ProtocolException {
        switch (this.kind) {
            case 1:
                SearchTerm searchTerm = (SearchTerm) this.payload;
                Argument searchArgs = new Argument();
                // CHARSET UTF-8 is sent only when the term contains non-ASCII text and the server
                // has not enabled UTF8=ACCEPT; when that mode is enabled, the charset argument is
                // left out.
                if (!SearchSequence.isAscii(searchTerm) && !protocol.isEnabled("UTF8=ACCEPT")) {
                    searchArgs.writeAtom("CHARSET");
                    searchArgs.writeAtom("UTF-8");
                }
                searchArgs.append(new SearchSequence().generateSequence(searchTerm, "UTF-8"));
                Response[] searchResponse = protocol.command("UID SEARCH", searchArgs);
                ArrayList uids = new ArrayList();
                Preconditions.checkNotNull(searchResponse);
                for (Response response : searchResponse) {
                    if (response instanceof IMAPResponse) {
                        IMAPResponse imapResponse = (IMAPResponse) response;
                        if (imapResponse.keyEquals("SEARCH")) {
                            // readLong returns a negative value once no number is left on the
                            // line, which ends the loop. A zero is skipped, so only positive UIDs
                            // from untagged SEARCH lines are kept.
                            while (true) {
                                long uid = imapResponse.readLong();
                                if (uid < 0) {
                                    break;
                                }
                                if (uid > 0) {
                                    uids.add(Long.valueOf(uid));
                                }
                            }
                        }
                    }
                }
                // After parsing, handlers are notified of every response, then handleResult checks
                // the last (tagged) response. handleResult raises a protocol exception on NO or
                // BAD, so a failed search returns no list.
                Response finalResponse = (Response) ListFactory.last(searchResponse);
                protocol.notifyResponseHandlers(searchResponse);
                protocol.handleResult(finalResponse);
                // Repeated UIDs are dropped; for example, 4, 9, 4 yields 4 and 9.
                return CollectionUtils.toList(CollectionUtils.distinct(uids));
            default:
                AndTerm term = (AndTerm) this.payload;
                // Builds UID SORT (REVERSE DATE) UTF-8 followed by the search criteria, so UIDs
                // come back newest date first. Here the charset is always sent, and the server
                // must support SORT.
                Argument sortArgs = new Argument();
                Argument reverseDateArgs = new Argument();
                reverseDateArgs.writeAtom("REVERSE");
                reverseDateArgs.writeAtom("DATE");
                sortArgs.writeArgument(reverseDateArgs);
                sortArgs.writeAtom("UTF-8");
                sortArgs.append(new SearchSequence().generateSequence(term, "UTF-8"));
                Response[] sortResponse = protocol.command("UID SORT", sortArgs);
                ArrayList sortedUids = new ArrayList();
                Preconditions.checkNotNull(sortResponse);
                for (Response response : sortResponse) {
                    if (response instanceof IMAPResponse) {
                        IMAPResponse imapResponse = (IMAPResponse) response;
                        if (imapResponse.keyEquals("SORT")) {
                            while (true) {
                                long uid = imapResponse.readLong();
                                if (uid < 0) {
                                    break;
                                }
                                if (uid > 0) {
                                    sortedUids.add(Long.valueOf(uid));
                                }
                            }
                        }
                    }
                }
                protocol.notifyResponseHandlers(sortResponse);
                // Uses the same notify-then-check order as the search branch, and keeps the
                // server's sort order while dropping repeats.
                protocol.handleResult((Response) ListFactory.last(sortResponse));
                return CollectionUtils.toList(CollectionUtils.distinct(sortedUids));
        }
    }

    public void register() {
        // Appends the observer by building a new list and swapping it in while holding
        // ObserverRegistry.LOCK. Readers holding the old list are not disturbed, and concurrent
        // registrations are not lost.
        Function2 function2 = (Function2) this.payload;
        Object obj = ObserverRegistry.LOCK;
        synchronized (obj) {
            ObserverRegistry.applyObservers = CollectionUtils.plus((List) ObserverRegistry.applyObservers, function2);
        }
    }
}
