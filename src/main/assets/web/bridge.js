// The page's side of the AndroidBridge that H5Activity adds: links, version and avatar.
function $(id) { return document.getElementById(id); }
window.onload = function () {
  $('agreement').href = AndroidBridge.getUserAgreementUrl();
  $('privacy').href = AndroidBridge.getPrivacyPolicyUrl();
  $('version').textContent = AndroidBridge.getAppVersionA();
  $('pick').onclick = function () { AndroidBridge.selectAndCropAvatar(); };
};
window.onAvatarSelected = function (json) {
  $('avatar').src = JSON.parse(json).base64;
  $('status').textContent = '';
};
window.onAvatarSelectFailed = function (error) {
  $('status').textContent = error;
};
