<?php
// A post to this page is handled with the settings of component {3}.
if ($_SERVER['REQUEST_METHOD'] == 'POST') {1}
  $_POST['componentid'] = '{3}';
  $_POST['propertyfile'] = 'quavovel.properties';
  include dirname(__FILE__) . '/{0}quavovel.php';
{2}
?>
