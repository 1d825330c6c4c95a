/* Page side of the native bridge (io.terminus.xjsbridge.library.BridgeProtocol), injected by the
   web view when a page finishes. A page calls WebViewJavascriptBridge.callHandler(name, data,
   function (response) {}) and registers its own handlers with registerHandler(name,
   function (data, answer) {}); it waits for the WebViewJavascriptBridgeReady event. */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var outbox = [];
    var handlers = {};
    var callbacks = {};
    var lastId = 0;
    var defaultHandler = null;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function asText(data) {
        return data === undefined || data === null ? '' : (typeof data === 'string' ? data : JSON.stringify(data));
    }

    function flush() {
        var messages = outbox;
        outbox = [];
        frame.src = 'xjsbridge://message/' + encodeURIComponent(JSON.stringify(messages));
    }

    function post(message) {
        outbox.push(message);
        if (outbox.length === 1) {
            setTimeout(flush, 0);
        }
    }

    var bridge = {
        callHandler: function (name, data, callback) {
            var message = {handler: name, data: asText(data)};
            if (typeof callback === 'function') {
                message.callbackId = 'page_' + (++lastId);
                callbacks[message.callbackId] = callback;
            }
            post(message);
        },
        send: function (data, callback) {
            bridge.callHandler(null, data, callback);
        },
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        init: function (handler) {
            defaultHandler = handler;
        },
        _receive: function (message) {
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (callback) {
                    callback(message.response);
                }
                return;
            }
            var handler = message.handler ? handlers[message.handler] : defaultHandler;
            if (handler) {
                handler(message.data, function (response) {
                    if (message.callbackId) {
                        post({responseId: message.callbackId, response: asText(response)});
                    }
                });
            }
        }
    };
    window.WebViewJavascriptBridge = bridge;
    var ready = document.createEvent('Events');
    ready.initEvent('WebViewJavascriptBridgeReady', false, false);
    ready.bridge = bridge;
    document.dispatchEvent(ready);
})();
