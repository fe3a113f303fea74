// The chat input: a contenteditable div driven by ChatJsBridge, which is registered as "Android".
var editor = document.getElementById('editor');
var lastRange = null;

// Empty text left behind by the browser (a lone <br>) counts as no content.
function content() {
    if (editor.textContent.trim() === '' && !editor.querySelector('img')) {
        return '';
    }
    return editor.innerHTML;
}

function notify() {
    Android.onInput(content());
}

// Keeps the caret so that an emoji tapped while the editor is blurred lands where it was.
function saveRange() {
    var sel = window.getSelection();
    if (sel.rangeCount > 0 && editor.contains(sel.anchorNode)) {
        lastRange = sel.getRangeAt(0);
    }
}

editor.addEventListener('input', function () {
    saveRange();
    notify();
});
document.addEventListener('selectionchange', saveRange);

function insertEmoji(url) {
    var img = document.createElement('img');
    img.src = url;
    var range = lastRange;
    if (!range) {
        range = document.createRange();
        range.selectNodeContents(editor);
        range.collapse(false);
    }
    range.deleteContents();
    range.insertNode(img);
    range.setStartAfter(img);
    range.collapse(true);
    var sel = window.getSelection();
    sel.removeAllRanges();
    sel.addRange(range);
    lastRange = range;
    notify();
}

function focusEditor() {
    editor.focus();
    if (lastRange) {
        var sel = window.getSelection();
        sel.removeAllRanges();
        sel.addRange(lastRange);
    }
}

function blurEditor() {
    editor.blur();
}

// The bridge tells the screen about the empty content itself.
function clearContent() {
    editor.innerHTML = '';
    lastRange = null;
}
