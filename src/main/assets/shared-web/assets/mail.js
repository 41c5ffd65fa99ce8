// Mail page logic for shared-web/mail.html: accounts, folders, message list, message view, compose and search, each a window.nativeRequest action.
(function () {
  'use strict';
  var $ = function (id) { return document.getElementById(id); };
  var CHUNK = 512 * 1024;
  var S = {
    accounts: [], account: '', config: {}, folder: '', list: [], next: null, query: '',
    message: null, html: false, images: false, uploads: [], reply: {}, limits: {}, settings: {}
  };
  var busyCount = 0;
  var readyDone;
  var ready = new Promise(function (resolve) { readyDone = resolve; });

  // ---- helpers ----
  function note(text, isError) {
    var s = $('status');
    s.textContent = text || '';
    s.className = isError ? 'error' : '';
  }
  function busy(delta) {
    busyCount = Math.max(0, busyCount + delta);
    document.body.classList.toggle('busy', busyCount > 0);
  }
  function call(action, payload) {
    if (!window.nativeRequest) return Promise.reject(new Error('アプリとの接続がありません'));
    busy(1);
    return window.nativeRequest(action, payload || {}).then(function (r) {
      busy(-1);
      r = r || {};
      if (r.nativeWarning) note(r.nativeWarning, true);
      return r;
    }, function (e) {
      busy(-1);
      throw e;
    });
  }
  function run(fn) {
    var show = function (e) { note(e && e.message ? e.message : String(e), true); };
    try { Promise.resolve(fn()).catch(show); } catch (e) { show(e); }
  }
  function on(id, type, fn) {
    $(id).addEventListener(type, function (e) {
      if (type === 'submit') e.preventDefault();
      var self = this;
      run(function () { return fn.call(self, e); });
    });
  }
  function el(tag, props, kids) {
    var n = document.createElement(tag);
    Object.keys(props || {}).forEach(function (k) {
      var v = props[k];
      if (k === 'text') n.textContent = v;
      else if (k === 'cls') n.className = v;
      else if (k === 'click') n.addEventListener('click', function () { run(v); });
      else n.setAttribute(k, v);
    });
    (kids || []).forEach(function (c) { if (c) n.appendChild(c); });
    return n;
  }
  function view(name) {
    ['accounts', 'mailbox', 'message', 'compose'].forEach(function (v) { $('view-' + v).hidden = v !== name; });
    window.scrollTo(0, 0);
  }
  function isUnread(m) { return !!m && (m.unread === true || m.unread === 1); }
  function fmtDate(v) {
    if (v == null || v === '') return '';
    if (typeof v === 'number') return new Date(v < 1e12 ? v * 1000 : v).toLocaleString('ja-JP');
    return String(v);
  }
  function fromText(m) {
    if (m.from) return String(m.from);
    if (m.sender && m.address) return m.sender + ' <' + m.address + '>';
    return m.sender || m.address || '';
  }
  function b64(bytes) {
    var s = '';
    for (var i = 0; i < bytes.length; i += 0x8000) s += String.fromCharCode.apply(null, bytes.subarray(i, i + 0x8000));
    return btoa(s);
  }
  function b64Text(data) {
    var bin = atob(data || '');
    var bytes = new Uint8Array(bin.length);
    for (var i = 0; i < bin.length; i++) bytes[i] = bin.charCodeAt(i);
    return new TextDecoder().decode(bytes);
  }

  // ---- accounts ----
  function accountId(a) { return a.id || a.accountId || a.account || ''; }
  function findAccount(id) {
    return S.accounts.filter(function (a) { return accountId(a) === id; })[0] || null;
  }
  function setAccounts(list) {
    if (!Array.isArray(list)) return;
    S.accounts = list;
    var ul = $('account-list');
    ul.textContent = '';
    if (!list.length) ul.appendChild(el('li', { text: 'アカウントがありません。下のフォームから追加してください' }));
    list.forEach(function (a) {
      var name = (a.label || a.senderName ? (a.label || a.senderName) + ' ' : '') + '<' + a.email + '>';
      ul.appendChild(el('li', { cls: accountId(a) === S.account ? 'current' : '' }, [
        el('button', { type: 'button', cls: 'item', text: name, click: function () { return openAccount(accountId(a)); } }),
        el('button', { type: 'button', text: '削除', click: function () { return deleteAccount(a); } })
      ]));
    });
    var sel = $('c-account');
    sel.textContent = '';
    list.forEach(function (a) { sel.appendChild(el('option', { value: accountId(a), text: a.email })); });
    if (S.account) sel.value = S.account;
    $('account-add').open = !list.length;
  }
  function loadAccounts() {
    return call('accounts.list').then(function (r) { setAccounts(r.accounts); return r; });
  }
  function saveAccount(form) {
    var f = form.elements;
    var email = f.email.value.trim();
    var payload = {
      email: email, password: f.password.value, senderName: f.senderName.value.trim(),
      username: f.username.value.trim() || email, protocol: f.protocol.value,
      incoming: f.incoming.value.trim(), receivePort: Number(f.receivePort.value), receiveSecurity: f.receiveSecurity.value,
      outgoing: f.outgoing.value.trim(), sendPort: Number(f.sendPort.value), sendSecurity: f.sendSecurity.value,
      smtpPasswordMode: 'shared'
    };
    return call('accounts.save', payload).then(function (r) {
      note('アカウントを保存しました');
      form.reset();
      return r.accounts ? r : loadAccounts();
    }).then(function (r) {
      setAccounts(r.accounts);
      var added = S.accounts.filter(function (a) { return String(a.email).toLowerCase() === email.toLowerCase(); })[0];
      if (added) return openAccount(accountId(added));
    });
  }
  function deleteAccount(a) {
    if (!confirm(a.email + ' を削除しますか')) return;
    return call('accounts.delete', { account: accountId(a), email: a.email, confirmed: true }).then(function (r) {
      if (accountId(a) === S.account) S.account = '';
      setAccounts(r.accounts);
      note('削除しました');
    });
  }

  // ---- folders and list ----
  function openAccount(id, folder) {
    S.account = id;
    var a = findAccount(id);
    $('account-name').textContent = a ? a.email : id;
    setAccounts(S.accounts);
    view('mailbox');
    return loadFolders(false).then(function (r) {
      var first = (r.folders || [])[0];
      return openFolder(folder || S.config.inboxFolder || (first ? first.path : 'INBOX'));
    });
  }
  function loadFolders(force) {
    var ul = $('folder-list');
    return call('folders', { account: S.account, force: !!force }).then(function (r) {
      S.config = r.config || {};
      ul.textContent = '';
      (r.folders || []).concat(r.webFolders || []).forEach(function (f) {
        var count = typeof f.unread === 'number' && f.unread > 0 ? ' (' + f.unread + ')' : '';
        var li = el('li', { 'data-path': f.path }, [
          el('button', { type: 'button', cls: 'item', text: (f.web ? '端末: ' : '') + f.name + count, click: function () { return openFolder(f.path); } })
        ]);
        ul.appendChild(li);
      });
      markFolder();
      return r;
    });
  }
  function markFolder() {
    Array.prototype.forEach.call($('folder-list').children, function (li) {
      li.classList.toggle('current', li.getAttribute('data-path') === S.folder);
    });
  }
  function openFolder(path) {
    S.folder = path;
    S.query = '';
    $('search-q').value = '';
    markFolder();
    view('mailbox');
    return loadList(false);
  }
  function loadList(more) {
    var payload = { account: S.account, folder: S.folder };
    var action = 'messages';
    if (S.query) { action = 'messages.search'; payload.query = S.query; }
    if (more && S.next != null) payload.cursor = S.next;
    return call(action, payload).then(function (r) {
      var items = Array.isArray(r.messages) ? r.messages : [];
      S.list = more ? S.list.concat(items) : items;
      S.next = r.next == null ? null : r.next;
      renderList();
    });
  }
  function renderList() {
    var li0 = $('folder-list').querySelector('li.current button');
    $('list-title').textContent = S.query ? '検索: ' + S.query : (li0 ? li0.textContent : S.folder);
    var ul = $('message-list');
    ul.textContent = '';
    if (!S.list.length) ul.appendChild(el('li', { text: 'メールはありません' }));
    S.list.forEach(function (m) {
      ul.appendChild(el('li', { cls: isUnread(m) ? 'unread' : '' }, [
        el('button', { type: 'button', cls: 'item', click: function () { return openMessage(m); } }, [
          el('div', { cls: 'meta', text: fromText(m) + '  ' + fmtDate(m.date != null ? m.date : m.stamp) }),
          el('div', { cls: 'subject', text: m.subject || '(件名なし)' })
        ])
      ]));
    });
    $('list-more').hidden = S.next == null;
  }

  // ---- one message ----
  function openMessage(item) {
    var p = { account: item.account || S.account, folder: item.folder || S.folder, id: String(item.id) };
    return call('message', p).then(function (r) {
      var m = r.message || {};
      S.message = { p: p, m: m };
      S.images = !!S.settings.autoImages;
      renderMessage();
      view('message');
      if (isUnread(m) || isUnread(item)) {
        item.unread = false;
        return call('message.read', { account: p.account, folder: p.folder, id: p.id, unread: false });
      }
    });
  }
  function renderMessage() {
    var m = S.message.m;
    $('msg-subject').textContent = m.subject || '(件名なし)';
    var dl = $('msg-head');
    dl.textContent = '';
    [['差出人', fromText(m)], ['宛先', m.to], ['Cc', m.cc], ['日時', fmtDate(m.date != null ? m.date : m.stamp)]].forEach(function (row) {
      if (row[1]) { dl.appendChild(el('dt', { text: row[0] })); dl.appendChild(el('dd', { text: String(row[1]) })); }
    });
    $('msg-text').textContent = m.text != null ? m.text : (m.body || '');
    var hasHtml = typeof m.html === 'string' && m.html.trim() !== '';
    $('msg-mode').hidden = !hasHtml;
    showHtml(hasHtml && S.settings.preferHtml !== false);
    var ul = $('msg-attachments');
    ul.textContent = '';
    $('attachment-view').textContent = '';
    (m.attachments || []).forEach(function (a) {
      var part = a.part != null ? a.part : (a.partId != null ? a.partId : a.path);
      var size = a.size > 0 ? ' (' + Math.ceil(a.size / 1024) + ' KB)' : '';
      ul.appendChild(el('li', null, [
        el('button', { type: 'button', cls: 'item', text: '📎 ' + (a.name || '添付') + size, click: function () { return openAttachment(part); } })
      ]));
    });
  }
  function showHtml(onHtml) {
    S.html = onHtml;
    $('msg-text').hidden = onHtml;
    $('msg-frame').hidden = !onHtml;
    $('msg-images').hidden = !onHtml || S.images;
    if (onHtml) $('msg-frame').src = 'mail-frame.php?images=' + (S.images ? '1' : '0') + '&n=' + Date.now().toString(36);
  }
  function openAttachment(part) {
    var p = S.message.p;
    return call('attachment', { account: p.account, folder: p.folder, id: p.id, part: String(part) }).then(function (r) {
      var box = $('attachment-view');
      var mime = String(r.mime || 'application/octet-stream').toLowerCase();
      box.textContent = '';
      box.appendChild(el('h3', { text: r.name || '' }));
      if (/^image\/(png|jpeg|gif|webp)$/.test(mime)) box.appendChild(el('img', { alt: r.name || '', src: 'data:' + mime + ';base64,' + r.data }));
      else if (/^text\//.test(mime)) box.appendChild(el('pre', { text: b64Text(r.data) }));
      else box.appendChild(el('p', { text: mime + ' の添付ファイルはここでは表示できません' }));
    });
  }
  function currentMessagePayload() { return { account: S.message.p.account, folder: S.message.p.folder, id: S.message.p.id }; }

  // ---- compose ----
  function fillCompose(d) {
    var f = $('compose-form').elements;
    ['to', 'cc', 'bcc', 'subject', 'body'].forEach(function (k) { if (d[k] != null) f[k].value = d[k]; });
    var acc = d.account || d.accountId;
    if (acc) f.account.value = acc;
    S.reply = { inReplyTo: d.inReplyTo || S.reply.inReplyTo || '', references: d.references || S.reply.references || '' };
  }
  function openCompose(pre, loadDraft) {
    S.uploads.forEach(function (u) { call('upload.discard', { handle: u.handle }).catch(function () {}); });
    S.uploads = [];
    renderUploads();
    $('compose-form').reset();
    S.reply = {};
    $('c-account').value = S.account || ($('c-account').options[0] || {}).value || '';
    fillCompose(pre || {});
    view('compose');
    if (!loadDraft) return;
    return call('draft.load').then(function (r) {
      if (!r.draft) return;
      fillCompose(r.draft);
      if (r.draft.attachmentNames && r.draft.attachmentNames.length) note('下書きの添付ファイルは選び直してください');
      else note('下書きを開きました');
    });
  }
  function composePayload() {
    var f = $('compose-form').elements;
    return {
      account: f.account.value, to: f.to.value, cc: f.cc.value, bcc: f.bcc.value,
      subject: f.subject.value, body: f.body.value,
      inReplyTo: S.reply.inReplyTo || '', references: S.reply.references || '',
      attachmentNames: S.uploads.map(function (u) { return u.name; }),
      _uploads: S.uploads.map(function (u) { return { handle: u.handle, name: u.name, type: u.type, size: u.size }; })
    };
  }
  function renderUploads() {
    var ul = $('c-uploads');
    ul.textContent = '';
    S.uploads.forEach(function (u, i) {
      ul.appendChild(el('li', null, [
        el('span', { text: u.name + ' (' + Math.ceil(u.size / 1024) + ' KB) ' }),
        el('button', { type: 'button', text: '外す', click: function () {
          S.uploads.splice(i, 1);
          renderUploads();
          return call('upload.discard', { handle: u.handle });
        } })
      ]));
    });
  }
  function upload(file) {
    var lim = S.limits;
    var total = S.uploads.reduce(function (s, u) { return s + u.size; }, 0);
    if (S.uploads.length >= (lim.maxFiles || 10)) throw new Error('添付は' + (lim.maxFiles || 10) + '個までです');
    if (file.size > (lim.maxFileBytes || 20971520) || total + file.size > (lim.maxTotalBytes || 20971520)) {
      throw new Error('添付ファイルが大きすぎます');
    }
    var u = { handle: '', name: file.name, type: file.type || 'application/octet-stream', size: file.size };
    note(file.name + ' を添付しています');
    return call('upload.begin', { name: u.name, type: u.type, size: u.size }).then(function (r) {
      u.handle = r.handle;
      return file.arrayBuffer();
    }).then(function (buf) {
      var bytes = new Uint8Array(buf);
      var chain = Promise.resolve();
      for (var off = 0; off < bytes.length; off += CHUNK) {
        (function (o) {
          chain = chain.then(function () { return call('upload.chunk', { handle: u.handle, data: b64(bytes.subarray(o, o + CHUNK)) }); });
        })(off);
      }
      return chain;
    }).then(function () {
      return call('upload.finish', { handle: u.handle });
    }).then(function () {
      S.uploads.push(u);
      renderUploads();
      note(file.name + ' を添付しました');
    }, function (e) {
      if (u.handle) call('upload.discard', { handle: u.handle }).catch(function () {});
      throw e;
    });
  }

  // ---- navigation from the app ----
  function navigate(req) {
    var id = req.accountId || req.account || '';
    if (!id && (req.openInbox || req.messageId || req.compose)) id = S.account || (S.accounts[0] ? accountId(S.accounts[0]) : '');
    var p = Promise.resolve();
    if (id && (id !== S.account || req.openInbox || req.messageId || req.folder)) p = openAccount(id, req.folder);
    if (req.messageId) p = p.then(function () { return openMessage({ id: req.messageId, account: id, folder: req.folder || S.folder }); });
    if (req.compose) p = p.then(function () { return openCompose({ account: id }, false); });
    return p;
  }

  // ---- wiring ----
  function wire() {
    on('nav-accounts', 'click', function () { view('accounts'); return loadAccounts(); });
    on('nav-mailbox', 'click', function () {
      if (!S.account) { view('accounts'); note('アカウントを選んでください'); return; }
      view('mailbox');
      return loadList(false);
    });
    on('nav-compose', 'click', function () { return openCompose({}, true); });
    on('account-form', 'submit', function () { return saveAccount(this); });
    $('account-form').elements.protocol.addEventListener('change', function () {
      this.form.elements.receivePort.value = this.value === 'POP3' ? '995' : '993';
    });
    on('receive-monitor', 'change', function () {
      var box = this;
      return call('native.receiveMonitor', { enabled: box.checked }).then(function (r) {
        box.checked = !!(r.native && r.native.receiveMonitor);
      }, function (e) {
        box.checked = !box.checked;
        throw e;
      });
    });
    on('folders-refresh', 'click', function () {
      return loadFolders(true).then(function () { return loadList(false); });
    });
    on('search-form', 'submit', function () {
      S.query = $('search-q').value.trim();
      return loadList(false);
    });
    on('list-more', 'click', function () { return loadList(true); });
    on('msg-back', 'click', function () { view('mailbox'); renderList(); });
    on('msg-show-text', 'click', function () { showHtml(false); });
    on('msg-show-html', 'click', function () { showHtml(true); });
    on('msg-images', 'click', function () { S.images = true; showHtml(true); });
    on('msg-unread', 'click', function () {
      var p = currentMessagePayload();
      p.unread = true;
      return call('message.read', p).then(function () {
        S.list.forEach(function (m) { if (String(m.id) === p.id) m.unread = true; });
        note('未読にしました');
      });
    });
    on('msg-trash', 'click', function () {
      var p = currentMessagePayload();
      var trash = S.config.trashFolder;
      if (!trash || p.folder === trash) {
        if (!confirm('このメールを完全に削除しますか')) return;
        p.delete = true;
      } else {
        p.destination = trash;
      }
      return call('message.move', p).then(function () {
        note(p.delete ? '削除しました' : 'ゴミ箱へ移動しました');
        view('mailbox');
        return loadList(false);
      });
    });
    on('msg-reply', 'click', function () {
      var m = S.message.m;
      var subject = m.subject || '';
      var mid = m.messageId || '';
      openCompose({
        account: S.message.p.account, to: m.replyTo || m.address || fromText(m),
        subject: /^re:/i.test(subject) ? subject : 'Re: ' + subject,
        body: '\n\n> ' + String(m.text != null ? m.text : (m.body || '')).split('\n').join('\n> '),
        inReplyTo: mid, references: ((m.references || '') + ' ' + mid).trim()
      }, false);
    });
    on('c-files', 'change', function () {
      var files = Array.prototype.slice.call(this.files);
      this.value = '';
      return files.reduce(function (p, f) { return p.then(function () { return upload(f); }); }, Promise.resolve());
    });
    on('c-draft', 'click', function () {
      return call('draft.save', composePayload()).then(function () { note('下書きを保存しました'); });
    });
    on('compose-form', 'submit', function () {
      var payload = composePayload();
      if (!payload.to.trim() && !payload.cc.trim() && !payload.bcc.trim()) throw new Error('宛先を入力してください');
      return call('send', payload).then(function () {
        note('送信しました');
        S.uploads = [];
        renderUploads();
        $('compose-form').reset();
        view(S.account ? 'mailbox' : 'accounts');
        return call('draft.clear');
      });
    });
    window.addEventListener('message', function (e) {
      var frame = $('msg-frame');
      if (e.source !== frame.contentWindow || !e.data) return;
      if (e.data.type === 'mail-frame-ready' && S.message && S.html) {
        frame.contentWindow.postMessage({ type: 'mail-html', html: S.message.m.html }, '*');
      } else if (e.data.type === 'mail-frame-height') {
        frame.style.height = Math.max(200, Math.min(100000, Number(e.data.height) || 0)) + 'px';
      } else if (e.data.type === 'mail-frame-link' && typeof e.data.url === 'string') {
        run(function () { return call('native.openLink', { url: e.data.url }); });
      }
    });
  }

  function start() {
    return call('bootstrap').then(function (r) {
      S.settings = r.settings || {};
      S.limits = r.attachmentLimits || {};
      $('receive-monitor').checked = !!(r.native && r.native.receiveMonitor);
      setAccounts(r.accounts || []);
      if (S.accounts.length) return openAccount(accountId(S.accounts[0]));
      view('accounts');
    }).catch(function (e) {
      view('accounts');
      note(e && e.message ? e.message : String(e), true);
    }).then(function () { readyDone(); });
  }

  window.MailApp = { ready: ready, navigate: navigate, note: note };
  wire();
  start();
})();
