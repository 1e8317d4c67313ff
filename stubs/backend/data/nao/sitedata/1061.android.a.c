site=1061
wifi=1
ble=1
mems=1
oslocation=1
