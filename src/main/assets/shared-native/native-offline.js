// Native stand-in for the page's assets/mail-offline.js: the app keeps the mail, so it only tracks connectivity (html.offline) and asks the app to reconnect when back online.
(function () {
  'use strict';
  function mark() {
    document.documentElement.classList.toggle('offline', navigator.onLine === false);
  }
  window.mailOffline = { native: true };
  window.addEventListener('offline', mark);
  window.addEventListener('online', function () {
    mark();
    if (window.nativeRequest) window.nativeRequest('native.reconnect', {}).catch(function () {});
  });
  mark();
})();
