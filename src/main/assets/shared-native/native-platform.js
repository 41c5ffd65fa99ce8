// Native shell glue: defines window.EllaTroNativeNavigation(request) for MailWebController, sets nativePlatformReady and replays window.nativePendingRequest.
(function () {
  'use strict';
  // request is what the app passes: {accountId, messageId, compose, openInbox} (folder optional).
  // The returned promise always resolves so the controller's .then() clears the pending request.
  window.EllaTroNativeNavigation = function (request) {
    var app = window.MailApp;
    if (!app) return Promise.resolve();
    return app.ready.then(function () {
      return app.navigate(request || {});
    }).catch(function (e) {
      app.note(e && e.message ? e.message : String(e), true);
    });
  };
  document.documentElement.classList.add('native-platform');
  window.nativePlatformReady = true;
  if (window.nativePendingRequest) {
    window.EllaTroNativeNavigation(window.nativePendingRequest).then(function () {
      window.nativePendingRequest = null;
    });
  }
})();
