// Native transport: posts {id, action, payload} as JSON through the injected EllaTroNative object and resolves each reply by its id (window.nativeRequest).
(function () {
  'use strict';
  var pending = {};
  var seq = 0;
  var hooked = false;
  var TIMEOUT_MS = 300000;

  function errorText(error) {
    if (typeof error === 'string' && error) return error;
    if (error && typeof error.message === 'string' && error.message) return error.message;
    return '処理できませんでした';
  }

  // A reply is a JSON string (or object) carrying the request id. ok:false or an error field
  // rejects; otherwise the reply's result object (when wrapped) or the reply itself resolves.
  function onReply(event) {
    var msg = event && event.data !== undefined ? event.data : event;
    if (typeof msg === 'string') {
      try { msg = JSON.parse(msg); } catch (e) { return; }
    }
    if (!msg || typeof msg.id !== 'string' || !pending[msg.id]) return;
    var entry = pending[msg.id];
    delete pending[msg.id];
    clearTimeout(entry.timer);
    if (msg.ok === false || (msg.error != null && msg.ok !== true)) {
      entry.reject(new Error(errorText(msg.error)));
    } else {
      entry.resolve(msg.result && typeof msg.result === 'object' ? msg.result : msg);
    }
  }

  function hook(bridge) {
    if (hooked) return;
    hooked = true;
    if (typeof bridge.addEventListener === 'function') bridge.addEventListener('message', onReply);
    else bridge.onmessage = onReply;
  }

  window.nativeRequest = function (action, payload) {
    var bridge = window.EllaTroNative;
    if (!bridge || typeof bridge.postMessage !== 'function') {
      return Promise.reject(new Error('アプリとの接続がありません'));
    }
    hook(bridge);
    // The native side accepts ids of 1 to 80 letters, digits or hyphens.
    var id = 'r' + Date.now().toString(36) + '-' + (++seq).toString(36);
    return new Promise(function (resolve, reject) {
      pending[id] = {
        resolve: resolve,
        reject: reject,
        timer: setTimeout(function () {
          if (pending[id]) { delete pending[id]; reject(new Error('応答がありません')); }
        }, TIMEOUT_MS)
      };
      try {
        bridge.postMessage(JSON.stringify({ id: id, action: action, payload: payload || {} }));
      } catch (e) {
        clearTimeout(pending[id].timer);
        delete pending[id];
        reject(e);
      }
    });
  };

  if (window.EllaTroNative) hook(window.EllaTroNative);
})();
