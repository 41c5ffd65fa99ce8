// Mail body frame script (mail-frame.html): shows the HTML the parent page posts, reports its height and hands link taps back to the page.
(function () {
  'use strict';
  function post(msg) { window.parent.postMessage(msg, '*'); }
  function report() { post({ type: 'mail-frame-height', height: document.documentElement.scrollHeight }); }

  window.addEventListener('message', function (e) {
    if (e.source !== window.parent || !e.data || e.data.type !== 'mail-html') return;
    var doc = new DOMParser().parseFromString(String(e.data.html || ''), 'text/html');
    // The native side sends sanitized HTML; active or navigating elements are dropped again here.
    Array.prototype.forEach.call(doc.querySelectorAll('script,iframe,frame,object,embed,form,base,meta,link'), function (n) {
      n.parentNode.removeChild(n);
    });
    Array.prototype.forEach.call(document.querySelectorAll('style[data-mail]'), function (n) { n.parentNode.removeChild(n); });
    Array.prototype.forEach.call(doc.querySelectorAll('style'), function (n) {
      var s = document.createElement('style');
      s.setAttribute('data-mail', '');
      s.textContent = n.textContent;
      document.head.appendChild(s);
    });
    var body = document.adoptNode(doc.body || doc.createElement('body'));
    document.documentElement.replaceChild(body, document.body);
    report();
  });

  document.addEventListener('click', function (e) {
    var a = e.target && e.target.closest ? e.target.closest('a[href]') : null;
    if (!a) return;
    e.preventDefault();
    if (/^(https?|mailto|tel):/i.test(a.href)) post({ type: 'mail-frame-link', url: a.href });
  });
  // Images that finish loading change the height.
  document.addEventListener('load', report, true);
  window.addEventListener('resize', report);
  post({ type: 'mail-frame-ready' });
})();
