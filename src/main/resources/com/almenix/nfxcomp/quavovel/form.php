<style>.quavovelmark {1} visibility: hidden; {2}</style>
<?php
// Shows the error mark of each field that the handler sent component {3}'s post back for.
if (isset($_GET['componentid']) && $_GET['componentid'] == '{3}')
  foreach ($quavovel_errors as $name)
    echo '<style>#quavovel_err_' . preg_replace('/\W/', '', $name) . ' {1} visibility: visible; {2}</style>';
?>
