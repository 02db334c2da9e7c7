<?php
// The Forms Handler's server script. It takes a post of a published form, or of a page with a
// manager (whose script includes it), with the settings that the component property file holds
// for the posted componentid.
chdir(dirname(__FILE__));

$quavovel_id = $_POST['componentid'];
$quavovel = array();
foreach (file(basename($_POST['propertyfile']), FILE_IGNORE_NEW_LINES) as $line) {
  $pair = explode('=', $line, 2);
  $at = strpos($pair[0], ".$quavovel_id.");
  if (count($pair) == 2 && $at !== false)
    $quavovel[substr($pair[0], $at + strlen($quavovel_id) + 2)] = stripcslashes($pair[1]);
}

// A form names its fields, and each must come back filled, else the post goes back to the form
// with the error marks shown; a manager's page takes whatever is posted.
$form = isset($quavovel['fieldnames']);
$names = $form ? explode(',', $quavovel['fieldnames'])
               : array_diff(array_keys($_POST + $_FILES), array('componentid', 'propertyfile'));
$values = array();
$missing = array();
foreach ($names as $name) {
  if (isset($_FILES[$name]) && $_FILES[$name]['error'] == UPLOAD_ERR_OK)
    $values[$name] = basename($_FILES[$name]['name']);
  else if (isset($_POST[$name]) && trim($_POST[$name]) != '' || !$form)
    $values[$name] = isset($_POST[$name]) ? $_POST[$name] : '';
  else
    $missing[] = $name;
}
if ($missing) {
  header('Location: ' . $quavovel['currentpage'] . '?componentid=' . urlencode($quavovel_id)
         . '&quavovelerror=' . implode(',', $missing));
  exit;
}

foreach ($values as $name => $value)
  if (isset($_FILES[$name]) && $_FILES[$name]['error'] == UPLOAD_ERR_OK)
    move_uploaded_file($_FILES[$name]['tmp_name'], $quavovel['uploaddir'] . '/' . $value);

if ($quavovel['writetodb'] == 'true') {
  $new = !file_exists($quavovel['dbpath']);
  $db = fopen($quavovel['dbpath'], 'a');
  if ($new)
    fputcsv($db, array_keys($values));
  fputcsv($db, array_values($values));
  fclose($db);
}

if ($quavovel['sendemail'] == 'true') {
  if ($quavovel['smtpip'] != '')
    ini_set('SMTP', $quavovel['smtpip']);
  $body = '';
  foreach ($values as $name => $value)
    $body .= "$name: $value\n";
  mail($quavovel['email'], 'Form posted', $body);
}

if ($form) {
  header('Location: ' . ($quavovel['nextpage'] != '' ? $quavovel['nextpage'] : $quavovel['currentpage']));
  exit;
}
